/*
 * Drives the fmsearch2_try applet through AppletViewer and checks its public fields, the viewer's
 * status label and the pixels that paint draws into an off-screen image. Each test opens the page
 * through licensed or open, which first closes any earlier viewer, so a test can reopen it with
 * other parameters partway through; close also runs after every test. Input reaches the applet by
 * direct calls to action, mouseDown, mouseMove, mouseDrag and mouseUp, not through the window's
 * event queue. Expected coordinates are written as sums, such as 20 + 330, of the default offsets
 * and a record's position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.MediaTracker;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;

// Each test opens example/index.html through the stand-in browser. Records are read only with the
// author's notice in COPYRIGHT, which the tests' own calls supply. The example's records, by index:
// 0 Director, 1 Research (web link), 2 Vacant (not drawn), 3 Sales (link to sales.gif) on top.gif,
// then 4 Sales Office (web link), 5 East Region, 6 West Region on sales.gif.
public class fmsearch2_tryTest {
  /**
   * inked looks for this RGB value with the alpha byte masked off; the tests that use it set no
   * BOXCOLOR.
   */
  static final int BOX = 0xcc3300;
  AppletViewer viewer;
  fmsearch2_try applet;
  /**
   * The centre 240, 190 in the expected offsets below is half of this 480 by 380.
   */
  BufferedImage screen = new BufferedImage(480, 380, BufferedImage.TYPE_INT_RGB);

  // Opens the page with the test's own parameters, given as name, value, name, value...
  void open(String... params) throws Exception {
    // Disposes any viewer a test opened earlier and stops its applet before a second page is
    // opened.
    close();
    viewer = new AppletViewer("example/index.html");
    // These are put after the constructor has read the page's params, so they replace same-named
    // ones, matched without regard to case; params must come in pairs.
    for (int i = 0; i < params.length; i += 2)
      viewer.params.put(params[i], params[i + 1]);
    // open runs init and start, so every parameter has to be in place before this call.
    applet = (fmsearch2_try) viewer.open();
  }

  void licensed(String... params) throws Exception {
    String[] all = new String[params.length + 2];
    all[0] = "COPYRIGHT";
    all[1] = "Jordan Placeholder";
    System.arraycopy(params, 0, all, 2, params.length);
    open(all);
  }

  @After
  public void close() {
    // viewer is null if no test opened a page; clearing applet below lets both @After and open
    // call this twice without closing twice.
    if (applet != null)
      viewer.close();
    applet = null;
  }

  // paint shows the status of the hit that the paint before it found, so it paints twice.
  String status() throws Exception {
    // invokeAndWait runs both paints on the event dispatch thread and returns only once they are
    // done, so the label is current when read.
    EventQueue.invokeAndWait(() -> {
      applet.paint(screen.getGraphics());
      applet.paint(screen.getGraphics());
    });
    return viewer.status.getText();
  }

  /**
   * Scans the w by h rectangle whose top left is x, y; callers pass 1 by 1 to probe a single
   * pixel, such as the box edge 15 below a record's point.
   */
  boolean inked(int x, int y, int w, int h) {
    for (int i = x; i < x + w; i++)
      for (int j = y; j < y + h; j++)
        if ((screen.getRGB(i, j) & 0xffffff) == BOX)
          return true;
    return false;
  }

  void press(Component target) {
    // action tells the controls apart by the event's target.
    applet.action(new Event(target, Event.ACTION_EVENT, null), null);
  }

  void search(Component target, String text) {
    applet.textbox.setText(text);
    press(target);
  }

  boolean click(int x, int y, int count) {
    Event e = new Event(applet, 0, Event.MOUSE_DOWN, x, y, 0, 0);
    // This constructor takes no click count, so it is set afterwards; the return value is
    // mouseDown's own.
    e.clickCount = count;
    return applet.mouseDown(e, x, y);
  }

  boolean doubleClick(int record) {
    // A record's point on screen is the offsets plus its x and y, so record 1 is at 20 + 330, 60 +
    // 150 by default.
    return click(applet.basex + applet.entries[record].x, applet.basey + applet.entries[record].y, 2);
  }

  @Test
  public void opensThePageAndClosingTheWindowStopsIt() throws Exception {
    licensed("BGCOLOR", "336699", "BOXCOLOR", "0000ff");
    assertEquals(new Color(0x336699), applet.getBackground());
    assertEquals(0x0000ff, applet.boxcolor);
    assertEquals(100, applet.boxw);
    assertEquals(30, applet.boxh);
    assertEquals(20, applet.basex);
    assertEquals(60, applet.basey);
    assertEquals(5, applet.menupanel.getComponentCount());
    Thread thread = applet.thread;
    assertTrue(thread.isAlive());
    // Closing the window runs the viewer's close, which stops and destroys the applet; its thread
    // must end within the 2000 ms join.
    viewer.frame.dispatchEvent(new WindowEvent(viewer.frame, WindowEvent.WINDOW_CLOSING));
    thread.join(2000);
    assertFalse(thread.isAlive());
  }

  @Test
  public void readsInlineRecordsAndSkipsOneShortOfFields() throws Exception {
    // The middle record has three fields and is dropped, so two remain; the link field "-" gives a
    // null url and the last field 1 or 0 sets drawstr.
    licensed("APPLETDATA", "top.gif;Boss;50;40;-;1|top.gif;Short;10|sales.gif;Clerk;60;70;http://example.com/;0");
    assertEquals(2, applet.item);
    fmsearch2_tryRec boss = applet.entries[0];
    assertEquals("Boss", boss.name);
    assertNull(boss.url);
    assertTrue(boss.drawstr);
    fmsearch2_tryRec clerk = applet.entries[1];
    assertEquals("sales.gif", clerk.imgstr);
    assertEquals("Clerk", clerk.name);
    assertEquals(60, clerk.x);
    assertEquals(70, clerk.y);
    assertEquals(new URL("http://example.com/"), clerk.url);
    assertFalse(clerk.drawstr);
    // ITEMLIMIT + 1 records are given and the count stops at ITEMLIMIT.
    licensed("APPLETDATA", String.join("|", Collections.nCopies(applet.ITEMLIMIT + 1, "top.gif;Boss;50;40;-;1")));
    assertEquals(applet.ITEMLIMIT, applet.item);
  }

  @Test
  public void readsTheFileBesideThePageUnlessRecordsAreInline() throws Exception {
    licensed();
    assertEquals(7, applet.item);
    fmsearch2_tryRec research = applet.entries[1];
    assertEquals("top.gif", research.imgstr);
    assertEquals("Research", research.name);
    assertEquals(330, research.x);
    assertEquals(150, research.y);
    assertEquals("https://www.example.com/research.html", research.urlstr);
    assertTrue(research.drawstr);
    assertFalse(applet.entries[2].drawstr);
    // Inline records take the place of the file's seven.
    licensed("APPLETDATA", "top.gif;Boss;50;40;-;1");
    assertEquals(1, applet.item);
    File file = File.createTempFile("records", ".txt");
    file.deleteOnExit();
    // Lines in the file use quoted strings and " : " between fields, with "" for no link.
    Files.write(file.toPath(), Collections.nCopies(applet.ITEMLIMIT + 1, "\"top.gif\" : \"Boss\" : 50 : 40 : \"\" : 1"));
    licensed("TXTFILE", file.toURI().toString());
    assertEquals(applet.ITEMLIMIT, applet.item);
  }

  @Test
  public void readsNoRecordWithoutTheAuthorsNotice() throws Exception {
    open();
    assertEquals(0, applet.item);
  }

  @Test
  public void showsTheImageAndTheNamesToDraw() throws Exception {
    licensed();
    // Waits for the image to load, or paint could draw it only in part.
    MediaTracker tracker = new MediaTracker(applet);
    tracker.addImage(applet.entries[0].img, 0);
    tracker.waitForAll();
    status();
    // 25, 65 is 5, 5 inside the image at the offsets 20, 60; at x 15, left of the image, the pixel
    // is 0.
    assertEquals(0x99ccff, screen.getRGB(25, 65) & 0xffffff);
    assertEquals(0, screen.getRGB(15, 65) & 0xffffff);
    // The name band is 100 wide centred on the record's x and 12 tall above its y; Vacant, at 220,
    // 260, has drawstr false.
    assertTrue(inked(20 + 220 - 50, 60 + 40 - 12, 100, 12));   // Director
    assertFalse(inked(20 + 220 - 50, 60 + 260 - 12, 100, 12)); // Vacant
  }

  @Test
  public void hoverBoxesALinkAndTellsItsUrl() throws Exception {
    licensed();
    applet.mouseMove(null, 20 + 330, 60 + 150);
    assertEquals("Double-click for https://www.example.com/research.html", status());
    assertTrue(inked(20 + 330, 60 + 150 + 15, 1, 1));
    search(applet.searchbutton, "Director");
    // After the search selects Director, which has no web link, moving to 5, 370 gives the no-URL
    // message.
    applet.mouseMove(null, 5, 370);
    assertEquals("Sorry, no URL defined!", status());
  }

  @Test
  public void dragMovesTheImageByTheMousesMove() throws Exception {
    licensed();
    click(100, 200, 1);
    // Each drag moves by the difference from the last point: 100, 200 to 150, 220 in all is 50
    // across and 20 down.
    applet.mouseDrag(null, 130, 190);
    applet.mouseDrag(null, 150, 220);
    applet.mouseUp(null, 150, 220);
    assertEquals(20 + 50, applet.basex);
    assertEquals(60 + 20, applet.basey);
  }

  @Test
  public void centresTheFirstMatchOnTheFirstImage() throws Exception {
    // The match ignores case, so SEARCH finds Research, record 1.
    licensed("CENTERSTRING", "SEARCH");
    assertEquals(1, applet.argselected);
    assertEquals(240 - 330, applet.basex);
    assertEquals(190 - 150, applet.basey);
    // region matches only East and West Region, which are on sales.gif, so the first image keeps
    // its offsets.
    licensed("CENTERSTRING", "region");
    assertEquals(-1, applet.argselected);
    assertEquals(20, applet.basex);
  }

  @Test
  public void searchCentresEachNextHitAndSaysWhenNoneIsLeft() throws Exception {
    licensed();
    // The text box as target searches as the button does.
    search(applet.textbox, "r");
    assertEquals(0, applet.argselected);
    assertEquals(240 - 220, applet.basex);
    assertEquals(190 - 40, applet.basey);
    status();
    assertTrue(inked(240, 190 + 15, 1, 1));
    search(applet.searchbutton, "r");
    assertEquals(1, applet.argselected);
    assertEquals(240 - 330, applet.basex);
    // East and West Region are on sales.gif: Sales, the link to them, is selected for each
    search(applet.searchbutton, "r");
    assertEquals(3, applet.argselected);
    // Sales is at x 110 on top.gif.
    assertEquals(240 - 110, applet.basex);
    search(applet.searchbutton, "r");
    assertEquals(3, applet.argselected);
    search(applet.searchbutton, "r");
    assertEquals(-1, applet.argselected);
    applet.mouseMove(null, 5, 370);
    assertEquals("Sorry, string not found!", status());
    // New text starts the search over: Director lacks "ar", so Research is the first hit.
    search(applet.searchbutton, "ar");
    assertEquals(1, applet.argselected);
  }

  @Test
  public void doubleClickFollowsALink() throws Exception {
    licensed();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The viewer prints showDocument calls, so output is captured here and restored in finally.
    System.setOut(new PrintStream(printed, true));
    try {
      doubleClick(1);
    } finally {
      System.setOut(out);
    }
    assertEquals("showDocument https://www.example.com/research.html _blank", printed.toString().trim());
    // A web link leaves the shown image as it was.
    assertEquals(0, applet.curimgidx);
    // Record 3 links to sales.gif, which is shown with basex 0.
    doubleClick(3);
    assertEquals("sales.gif", applet.entries[applet.curimgidx].imgstr);
    assertEquals(0, applet.basex);
    // No record is on other.gif, so the double click returns false and the image stays.
    licensed("APPLETDATA", "top.gif;Team;100;100;other.gif;1");
    assertFalse(doubleClick(0));
    assertEquals(0, applet.curimgidx);
  }

  @Test
  public void backShowsTheImageThatLinksHere() throws Exception {
    licensed();
    press(applet.backbutton);
    assertEquals(0, applet.curimgidx);
    doubleClick(3);
    press(applet.backbutton);
    // curimgidx now names Sales, the record on top.gif whose link leads to sales.gif.
    assertEquals(3, applet.curimgidx);
    assertEquals("top.gif", applet.entries[applet.curimgidx].imgstr);
  }

  // Goes to sales.gif and selects a search hit there.
  void leaveTheFirstImage() throws Exception {
    licensed();
    doubleClick(3);
    // east selects East Region, record 5.
    search(applet.searchbutton, "east");
  }

  void assertTheFirstOffsetsAndNoSelection() {
    assertEquals(20, applet.basex);
    assertEquals(60, applet.basey);
    assertEquals(-1, applet.argselected);
    assertEquals("", applet.textbox.getText());
  }

  @Test
  public void resetGoesBackToTheFirstOffsets() throws Exception {
    leaveTheFirstImage();
    // Reset restores the offsets and clears the search, but stays on sales.gif.
    press(applet.resetbutton);
    assertTheFirstOffsetsAndNoSelection();
    assertEquals("sales.gif", applet.entries[applet.curimgidx].imgstr);
  }

  @Test
  public void homeShowsTheFirstImageAsReset() throws Exception {
    leaveTheFirstImage();
    // Home also returns to the first record's image.
    press(applet.homebutton);
    assertTheFirstOffsetsAndNoSelection();
    assertEquals(0, applet.curimgidx);
  }
}
