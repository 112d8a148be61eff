// Stands in for the web browser that hosted the applet, since browsers no longer run applets. It
// reads a page's first <applet> tag and its <param> tags, creates the applet, answers as its
// AppletStub and AppletContext, and shows it in a window with a status line under it.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {
  final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  final Label status = new Label();
  final URL base;
  final String code;
  final int width;
  final int height;
  Applet applet;
  Frame frame;

  public static void main(String[] args) throws Exception {
    new AppletViewer(args[0]).open();
  }

  // Reads the page: the first applet tag's code, width and height, and the params inside it.
  public AppletViewer(String page) throws Exception {
    File file = new File(page).getAbsoluteFile();
    base = file.getParentFile().toURI().toURL();
    String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)(</applet>|$)").matcher(html);
    if (!tag.find())
      throw new IllegalArgumentException("no <applet> tag in " + page);
    Map<String, String> applettag = attributes(tag.group(1));
    code = applettag.get("code").replaceAll("\\.class$", "");
    width = Integer.parseInt(applettag.get("width"));
    height = Integer.parseInt(applettag.get("height"));
    Matcher param = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(tag.group(2));
    while (param.find()) {
      Map<String, String> paramtag = attributes(param.group(1));
      params.put(paramtag.get("name"), paramtag.get("value"));
    }
  }

  static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  static Map<String, String> attributes(String tag) {
    Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    Matcher m = ATTRIBUTE.matcher(tag);
    while (m.find())
      map.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
    return map;
  }

  // As the browsers did: init and start before the applet is on screen, then the window.
  public Applet open() throws Exception {
    applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    applet.setSize(width, height);
    applet.init();
    applet.start();
    applet.setPreferredSize(new Dimension(width, height));
    frame = new Frame(code);
    frame.add(applet, BorderLayout.CENTER);
    frame.add(status, BorderLayout.SOUTH);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    frame.pack();
    frame.setVisible(true);
    return applet;
  }

  void close() {
    applet.stop();
    applet.destroy();
    frame.dispose();
  }

  /**
   * Always true in this stub, where a browser gives false before start and after stop.
   */
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  public String getParameter(String name) { return params.get(name); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String name) { return null; }
  /**
   * Null in this stub, where a browser gives the applets on the page, this one included.
   */
  public Enumeration<Applet> getApplets() { return null; }
  public void showDocument(URL url) {}

  // There is no browser here to open the page in, so it is printed.
  public void showDocument(URL url, String target) {
    System.out.println("showDocument " + url + " " + target);
  }

  public void showStatus(String text) { status.setText(text); }
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
