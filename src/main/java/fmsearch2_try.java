import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Applet that shows one image of a linked set, lets the user drag it, search record names, and
 * follow a record either to another image in the set or to a web page.
 */
public class fmsearch2_try extends Applet implements Runnable {

//Menu componets
   TextField textbox;
   Button homebutton;
   Button resetbutton;
   Button searchbutton;
   Button backbutton;
   Panel menupanel;

//Image handling
  Toolkit toolkit;
  Image orgchart;
  Image curimg;

//Intializations 
  int BASEX = 0;
  int BASEY = 0;
  int basex;
  int basey;
  int boxw;
  int boxh;
  int boxcolor;
  String txtfile;
  String imgfile;
  String baseurl;
  String istring = "";
  boolean sorry = false;

//Flag for searchstring NOT FOUND and mouse_enter/exit_event
  boolean mouseenter;
  boolean searchfailed = false;
  int mousemoved = 0;
  int clickmsg = -1;
  int argselected = -1; //for previous search result, initialized to -1 indicating none
  int lasthit = -1;     //index of the previous search hit, which may lie on another image
  int prev_x;           //last mouse pointer position
  int prev_y;           //last mouse pointer position
  int mousex;
  int mousey;

  Thread thread; 

  Image offscreen;
  Dimension offscreensize;
  Graphics offgraphics;

//Records definitions and variable intializations

  int ITEMLIMIT = 20;
  int item;
  fmsearch2_tryRec []entries = new fmsearch2_tryRec[ITEMLIMIT];

//Intialize current image index, number of images, intial search as blank
  int curimgidx;
  int imgcount;
  int iargselected = -1;

// tokenizers for applet data
  StringTokenizer tokens;
  StringTokenizer fields;
  MediaTracker mt = new MediaTracker(this);

// hash-table mapping an image url to the index of the record linking to it
  Hashtable idximgtable = new Hashtable(53);

  public void init() {
    String param;
    String istring2;
    
   
//Intitalize color and other default parameters
    param = getParameter("BGCOLOR");
    int bg;
    if (param != null)
        bg = Integer.parseInt(param,16);
    else
        bg = Integer.parseInt("ffffff",16);

    setBackground(new Color(bg));
    
    param = getParameter("BOXCOLOR");
    if (param != null)
      boxcolor = Integer.parseInt(param,16);
    else
      boxcolor = Integer.parseInt("cc3300",16);

    param = getParameter("BOXWIDTH");
    if (param != null)
      boxw = Integer.parseInt(param);
    else
      boxw = 70;

    param = getParameter("BOXHEIGHT");
    if (param != null)
      boxh = Integer.parseInt(param);
    else
      boxh = 40;

    param = getParameter("BASEX");
    if (param != null)
      BASEX = Integer.parseInt(param);
    else
      BASEX = 0;
  
    param = getParameter("BASEY");
    if (param != null)
      BASEY = Integer.parseInt(param);
    else
      BASEY = 0;
  
    param = getParameter("CENTERSTRING");
    if (param != null)
      istring = param;
    else
      istring = "";
  
  //Buttons and dynamic text box    
    menupanel = new Panel();
    add(menupanel);
    homebutton = new Button("Home");
    menupanel.add(homebutton);
    resetbutton = new Button("Reset");
    menupanel.add(resetbutton);
    backbutton = new Button("Back");
    menupanel.add(backbutton);
    searchbutton = new Button("Search For:");
    menupanel.add(searchbutton);
    textbox = new TextField(10);
    menupanel.add(textbox); 

    param = getParameter("COPYRIGHT");
    if (param.indexOf("Jordan Placeholder") >= 0) {  //data is read only when the expected notice is present
      param = getParameter("TXTFILE");
      if (param != null)
        txtfile = param;
      else
        txtfile = "imageExplorer.txt";

      param = getParameter("APPLETDATA");
      if (param != null)
        istring2 = param;
      else
	      istring2 = "";

	 }else{
      txtfile = "";
      istring2 = "";
    }
	
	// Inline APPLETDATA takes priority over TXTFILE; the file is read only when no inline data was
	// given.
	if (istring2.length() > 0) {
      // Records are separated by "|" and fields by ";", in the order image;name;x;y;url;draw. For
      // example "a.gif;Sales;120;40;b.gif;1" is a record on a.gif, labelled at (120,40), that
      // links to image b.gif.
      tokens = new StringTokenizer(istring2,"|");
      try {
		 // Records past ITEMLIMIT (20) are not read.
		 while(tokens.hasMoreTokens() && (item < ITEMLIMIT)) {
		   // A record that runs short of fields throws here, so item is not advanced and its slot
		   // is overwritten by the next record. An empty record segment is skipped.
		   fields = new StringTokenizer( tokens.nextToken(),";" );
		   try {
			if (fields.hasMoreTokens()) {
				 entries[item] = new fmsearch2_tryRec();
				 entries[item].imgstr = (fields.nextToken()).trim();
				 entries[item].name   = (fields.nextToken()).trim();
				 entries[item].x      = Integer.parseInt((fields.nextToken()).trim());
				 entries[item].y      = Integer.parseInt((fields.nextToken()).trim());
				 entries[item].urlstr = (fields.nextToken()).trim();
				 if (Integer.parseInt((fields.nextToken()).trim()) > 0)
				     entries[item].drawstr = true;
				 else
				     entries[item].drawstr = false;
				 item++;
				}
		   } catch (NoSuchElementException nse) {}   
		 } 
      } catch (NoSuchElementException nse) {} 
    //Else read the records about images from the text file   
    } else if (txtfile.length() > 0) {
      readfile();
    }

//Define a index for the current image
    curimgidx = 0;
    String img_str;
    Hashtable hashtable = new Hashtable(53);

//Read the image file and the url file 
       // Records that share an image file share one Image object, so each file is fetched only
       // once.
       for (int i = 0; i < item; i++) { //load each distinct image file only once     
		 img_str = entries[i].imgstr;
		 if (hashtable.get(img_str) == null) {
            entries[i].img = getImage(getDocumentBase(),entries[i].imgstr);
            hashtable.put(img_str, entries[i].img);
		 } else
            entries[i].img = (Image) hashtable.get(img_str);
		
		 // The test is "> 0", so a url that begins with ".gif" or ".jpg" does not count as an
		 // image link. If two records link to the same image, the later record wins in
		 // idximgtable.
		 if ((entries[i].urlstr.toLowerCase().indexOf(".gif",0) > 0) || 
		     (entries[i].urlstr.toLowerCase().indexOf(".jpg",0) > 0)){
             //map the image url to this record's index for back
			 idximgtable.put(entries[i].urlstr,i);
		 }
		
		 // A urlstr of zero or one character leaves url null. Such records are treated as having
		 // no link throughout.
		 if (entries[i].urlstr.length() > 1) 
           try {
             entries[i].url = new URL(getDocumentBase(),entries[i].urlstr);
           } catch (MalformedURLException mue) {}  //a malformed link leaves url null
      }
	  

//Find the element containing the search string for the default param string
//The parameter is CENTERSTRING: center the image display on the first matching name of the first image

    if (istring.length() > 0) {
      // Only records on the first image (curimgidx is still 0 here) are searched. The first match
      // is centred using the applet size as it is at init time.
      for (int i = 0; i < item; i++) {
		if (entries[i].imgstr.equals(entries[curimgidx].imgstr))
		  if ((entries[i].name.toLowerCase()).indexOf(istring.toLowerCase()) >= 0) {
			BASEX = (size().width / 2) -  entries[i].x;
			BASEY = (size().height / 2) - entries[i].y;
			iargselected = i;
			searchfailed = false;
			break;
		  }
      }
    }
   
//Start at the initial offsets and selection
    basex = BASEX;
    basey = BASEY;
    argselected = iargselected;
    lasthit = iargselected;
  }
 
//Read the image records from the textfile
  public void readfile() {
    int datanum = 0;
    InputStream istream = null;
    
    try { 
      istream = new URL(getDocumentBase(),txtfile).openStream();
    } catch (Exception e) {}

    if (istream == null)
      return;

    StreamTokenizer s = new StreamTokenizer(istream);
    // Colons count as whitespace and line ends are returned as tokens, so each line gives the
    // fields of one record in order. Quoted strings come back as the default case, and numbers as
    // TT_NUMBER.
    s.whitespaceChars(':',':');
    s.eolIsSignificant(true);

    while (item < ITEMLIMIT) {  //records past ITEMLIMIT are not read
      try {
        switch (s.nextToken()) {
          case StreamTokenizer.TT_NUMBER:
                  // datanum is the position of the field within the line. Only the numeric draw
                  // flag in position 5 completes a record and advances item, so a line missing it
                  // leaves item unchanged and its values are overwritten by the next line.
                  if (datanum == 2)
                    entries[item].x = (int)s.nval;
                  else if (datanum == 3)
                    entries[item].y = (int)s.nval;
                  else if (datanum == 5) {
					 if ((int)s.nval > 0)
                        entries[item].drawstr = true;
					 else
					    entries[item].drawstr = false;
                     item++;
				  }
        
                  datanum++;
                  break;
          case StreamTokenizer.TT_WORD:
          //unquoted words are skipped
                  break;
          case StreamTokenizer.TT_EOF:
          //All the stuff is read in now, so close and return
                  istream.close();
                  return;
          case StreamTokenizer.TT_EOL:
                  datanum = 0;
                  break;
          default:
                  // A line whose first field is not a quoted string never creates a record here,
                  // so the numeric branch would write into a null slot.
                  if (datanum == 0) {
                    entries[item] = new fmsearch2_tryRec();
                    entries[item].imgstr = s.sval;
				  } else if (datanum == 1) 
                    entries[item].name = s.sval;
			      else if (datanum == 4)
			        if (s.sval.length() > 0)
                      entries[item].urlstr = s.sval;
					else
					  entries[item].urlstr = "";
          
                  datanum++;
		         break;

		    }
	      }catch(IOException ioe){ break; }
		}
    try {
      istream.close();
    } catch (IOException ioe) {}
  }

//Paint method draws all the stuff to screen
  public void paint(Graphics g) 
  {    	g.setColor(new Color(boxcolor));
   if (mousemoved == 1) {
        if (searchfailed) {
           showStatus("Sorry, string not found!");
		} else if (clickmsg >= 0){
  		    // clickmsg is the hit found in the previous paint, because it is reset after the
  		    // status text is shown.
  		    if (entries[clickmsg].urlstr.length() > 1)
                showStatus("Double-click for "+entries[clickmsg].urlstr);
			else
			  showStatus("Sorry, no URL defined!");
	    } else
           showStatus("") ; 
   }	

//Draw the image   
    if (item > 0)
      g.drawImage(entries[curimgidx].img,basex,basey,this);
    // Paint recomputes clickmsg for the next frame. A record under the mouse takes priority over
    // the search selection.
    clickmsg = -1;

//Draw all the strings associated with the current image and frame for a pop up message
    for (int a = 0; a < item; a++) {
        if (entries[a].imgstr.equals(entries[curimgidx].imgstr)) {
			if (entries[a].drawstr)
               g.drawString(entries[a].name,basex+entries[a].x-boxw/2,basey+entries[a].y);
	  
//pop up Frame for title string
          if ( (mousemoved == 1) &&
		       ((mousex >= (basex+entries[a].x-boxw/2)) && (mousex <= (basex+entries[a].x+boxw/2))) && 
		       ((mousey >= (basey+entries[a].y-boxh/2)) && (mousey <= (basey+entries[a].y+boxh/2))) &&  //if mouse pointer coordinates are at a title string
		       (entries[a].urlstr.length() > 1) ) {
             g.drawRect(basex+entries[a].x-boxw/2,basey+entries[a].y-boxh/2,boxw,boxh);
             searchfailed = false;
			 clickmsg = a;
		  } 
         else if (a == argselected) {           	 
             if (!searchfailed)
                g.drawRect(basex+entries[a].x-boxw/2,basey+entries[a].y-boxh/2,boxw,boxh);
			
			 if (clickmsg < 0)
			    clickmsg = a;
	      }
  
      }
    }
  }

//Double buffering for smother drawing
  public void update(Graphics graphics)
  {
      // create the offscreen buffer and associated Graphics
    Dimension d = size();
    // The buffer is rebuilt only when the applet size changes, which avoids allocating a new image
    // on every 100 ms repaint.
    if ( (offscreen == null) || (d.width != offscreensize.width) || (d.height != offscreensize.height) )
    {
        offscreen = createImage(d.width, d.height);
        offscreensize = d;
        offgraphics = offscreen.getGraphics();
    }

      // erase the previous image
    offgraphics.setColor(getBackground());
    offgraphics.fillRect(0, 0, d.width, d.height);

      // paint the frame into the image
    paint(offgraphics);

      // paint the image onto the screen
    graphics.drawImage(offscreen, 0, 0, null);
  }

//mouse_move event   
  public synchronized boolean mouseMove(Event evt, int x, int y){
    mousemoved = 1;
	mousex = x;
	mousey = y;
    return true;
  }

//mouse_up event
  public synchronized boolean mouseUp(Event evt, int x, int y){
 	  prev_x = x;
	  prev_y = y;
    return true;
  }

//DRAG mouse key
  public synchronized boolean mouseDrag(Event evt, int x, int y)
  {
	// Dragging moves the image by how far the mouse moved since the last event. For example, going
	// from x=50 to x=60 adds 10 to basex.
	basex -= prev_x - x;
	basey -= prev_y - y;
    prev_x = x;
    prev_y = y;
    return true;
  }

//mouse_down event   
  public synchronized boolean mouseDown(Event evt, int x, int y){
	  prev_x = x;
	  prev_y = y;

//Double-click on the text name
    if (evt.clickCount > 1) {
      for (int i = 0; i < item; i++) {
        if (entries[i].imgstr.equals(entries[curimgidx].imgstr)) {
		  if ( ((evt.x >= (basex+entries[i].x-boxw/2)) && (evt.x <= (basex+entries[i].x+boxw/2))) && 
		       ((evt.y >= (basey+entries[i].y-boxh/2)) && (evt.y <= (basey+entries[i].y+boxh/2))) ) { //during mouse_click are coordinate equal to name            
   		    // Image links switch to the record that follows this one, not to the image named by
   		    // the url. This relies on the data listing each target image's records right after the
   		    // link, and a link on the last record does nothing.
   		    if ( (entries[i].urlstr.toLowerCase().indexOf(".gif",0) > 0) ||  (entries[i].urlstr.toLowerCase().indexOf(".jpg",0) > 0) ) { //check the urlstr is gif or jpg image
                if (i+1 < item) {
                  curimgidx = i+1;
                  basex = 0;
                  basey = 0; 
				  return true;
				}else
                  return false ; 
				 
			
    	    } else {
              if (entries[i].urlstr.length() > 1)
                 getAppletContext().showDocument(entries[i].url,"_blank"); //open in a new window
				return true;
            }
          }
        }
      }
    }	  
	return true;
  }

//Handle applet events
  public boolean handleEvent(java.awt.Event evt) 
  {
     if(evt.id == Event.MOUSE_ENTER)
        mouseenter = true;
	 if(evt.id == Event.MOUSE_EXIT){
        mouseenter = false;
        mousemoved = 0;
	 }
  
   return super.handleEvent(evt);
   }

//Handle buttons & textbox events
 public boolean action(Event evt, Object what) 
  {
    int img_idx;
    String img_str = "";

    Dimension d = size();

//String search
    if ( (evt.target == textbox) || (evt.target == searchbutton) ) {
      String searchstring = (textbox.getText()).toLowerCase();
      int start = 0;
      // Repeated searches continue after the previous hit. Resetting the offset to 0 and then
      // adding the centring delta centres the new hit.
      if (argselected >= 0) {
        basex = 0;
        basey = 0;
		start = lasthit+1;
      } 
     
      int k;
      for (k = start; k < item; k++) {
        img_idx = k;	 
        if ( (searchstring.length() > 0) && 
             ((entries[k].name.toLowerCase()).indexOf(searchstring,0) >= 0) ) {
          // A hit on a different image is shown by selecting the link on the current image that
          // leads to it. A hit on an image with no link to it is skipped.
          if (!(entries[k].imgstr.equals(entries[curimgidx].imgstr))) {
	  	    img_str = entries[k].imgstr;
  		    if (idximgtable.get(img_str) == null) {
			  continue;
		    }else
            img_idx = getcurimgidx(img_str, 0); //get the index of the entry on the current image leading to this one

		  }

          if (start > 0) {
            basex += (d.width / 2) - entries[img_idx].x;
            basey += (d.height / 2) - entries[img_idx].y;
          } else {
            basex = (d.width / 2) - entries[img_idx].x;
            basey = (d.height / 2) - entries[img_idx].y;
		  }
          argselected = img_idx;
          lasthit = k;
          searchfailed = false;
          break; 
		}
	  }
      // A search that finds nothing clears the selection, so the next search starts again from
      // record 0.
      if (k == item) {
        argselected = -1; 
        searchfailed = true;
		}
      return true;
	  
//Back button event
    } else if ((evt.target == backbutton) && (item > 0)) {
	 img_str = entries[curimgidx].imgstr;
	 // idximgtable maps an image to the index of the record that links to it. The record with that
	 // index lies on the parent image, so its image becomes current.
	 Integer back = (Integer) idximgtable.get(img_str);
	 if (back != null)
	   curimgidx = back;
        return true;

//Reset button event
    } else if (evt.target == resetbutton) {
      argselected = -1; 
      basex = BASEX;
      basey = BASEY;
      textbox.setText("");
      searchfailed = false;
      clickmsg = -1;
      return true;

//Home button event
    } else if (evt.target == homebutton) {
      argselected = -1; 
      basex = BASEX;
      basey = BASEY;
      textbox.setText("");
      searchfailed = false;
      curimgidx = 0;
      clickmsg = -1;
      return true;
    }
    return false;
  }


  /**
   * Walks up the chain of links from imgstr until it reaches a record on the current image. It
   * returns 0 when the chain ends first, or when it has followed more links than there are records,
   * as a cycle of links that never reaches the current image does.
   */
  public int getcurimgidx(String imgstr, int links) {
	  int curidx;
	  curidx = (Integer) idximgtable.get(imgstr);

	  if (!(entries[curidx].imgstr.equals(entries[curimgidx].imgstr)) ) {
        imgstr = entries[curidx].imgstr;
		if ((idximgtable.get(imgstr) == null) || (links >= item)) {
          return 0;
		}else
		  return getcurimgidx(imgstr, links+1);
	  }
	  
	  return curidx;
  }


//Starts the repaint thread when the applet is started
  public void start()
  {
    thread = new Thread(this);
    thread.start();
  }
   
//Run method of the threads goes into forever loop & repaints 
  public void run() 
  {	    
    while (true) {
      try {
        // Repainting every 100 ms is what shows mouse and search changes, since the event handlers
        // only set fields.
        Thread.currentThread().sleep(100);
      } catch (InterruptedException e) {}
     
//call repaint any time re-drawing is needed
      repaint();

    }
  }

// executed when the applet is stopped.
  public void stop()
  {
    if (thread != null) {
      thread.stop();
      thread = null;
    }
  }

}
