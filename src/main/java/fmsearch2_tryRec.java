/*
 * One record: an image file name, a label and its offset on that image, and a link.
 */
import java.awt.Image;
import java.net.URL;

class fmsearch2_tryRec {
   public int x = 0;
   public int y = 0;
   public String name = "";
   public String urlstr;
   public String imgstr;
   public boolean drawstr = false;
   public Image img = null;
   public URL url;  

   /**
    * Empty strings let callers use length() and equals() when the link or image field was never
    * read.
    */
   public fmsearch2_tryRec(){
      urlstr = "";
      imgstr = "";
      url = null;
   }
}
