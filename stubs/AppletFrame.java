/*
 * Stand-in for the browser's applet host. No browser or applet viewer runs applets on JDK 17,
 * so this Frame does the host's part: it serves AdvScrollText its AppletStub and AppletContext
 * and starts it as a page's <applet> tag would. There is no browser: the status line and the
 * documents to show are printed to standard output.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletFrame extends Frame implements AppletStub, AppletContext
{
private Hashtable parameters		= new Hashtable();						// applet parameters by lower-case name
private URL base;															// code and document base, the current directory

/**
 * Starts the applet; each argument is an applet parameter name=value, width and height size it
 */
public static void main(String[] args) throws MalformedURLException{

	new AppletFrame(args);
}
/**
 * Puts a new applet into the frame, initializes and starts it, then shows it
 */
public AppletFrame(String[] args) throws MalformedURLException{

	super("AdvScrollText");
	for (int i = 0; i < args.length; i++){
		int equals = args[i].indexOf("=");
		this.parameters.put(args[i].substring(0, equals).toLowerCase(), args[i].substring(equals + 1));
	}
	this.base = new File(System.getProperty("user.dir")).toURI().toURL();
	final Applet applet = new AdvScrollText();
	applet.setStub(this);
	int width = AdvScrollText.verifyint(AdvScrollText.verifystr(getParameter("width"), "400"));
	int height = AdvScrollText.verifyint(AdvScrollText.verifystr(getParameter("height"), "200"));
	applet.setPreferredSize(new Dimension(width, height));
	add(applet);
	pack();
	applet.init();
	// As in a browser, the applet is started before it is seen: its first paint needs what start() makes.
	applet.start();
	addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent e){
			applet.stop();
			System.exit(0);
		}
	});
	setVisible(true);
}
public boolean isActive(){return true;}
public URL getDocumentBase(){return this.base;}
public URL getCodeBase(){return this.base;}
public String getParameter(String name){return (String)this.parameters.get(name.toLowerCase());}
public AppletContext getAppletContext(){return this;}
public void appletResize(int width, int height){}

public AudioClip getAudioClip(URL url){return null;}
public Image getImage(URL url){return Toolkit.getDefaultToolkit().getImage(url);}
public Applet getApplet(String name){return null;}
public Enumeration getApplets(){return new Vector().elements();}
public void showDocument(URL url){showDocument(url, "_self");}
/**
 * Unlike a browser, this stub opens nothing. It only prints the address and target, and the tests
 * read that line.
 */
public void showDocument(URL url, String target){System.out.println("showDocument: " + url + " " + target);}
public void showStatus(String status){System.out.println("showStatus: " + status);}
public void setStream(String key, InputStream stream){}
public InputStream getStream(String key){return null;}
public Iterator getStreamKeys(){return null;}
}
