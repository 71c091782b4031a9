import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Scrolling text applet using a thread and an off-screen image buffer.
 * The text is read from a data file containing simple in-line tags,
 * pre-formatted offscreen and pushed into a series of image buffers.
 * Content supports line and page breaks, links to urls, colours, fonts, indents, pauses and images.
 * @version 4.5
 */
public class AdvScrollText extends Applet implements Runnable, MouseMotionListener, MouseListener
{
// Universal Globals
private String loadingMessage		= "Loading data - please wait....";		// loading....
private Color startBgColor			= new Color(255,255,255);				// startup background color
private Color startTextColor		= new Color(75,75,75);					// startup text color
private Vector lines;														// the line buffer
private Vector areas				= new Vector();							// the event maps
private Image[] buffers;													// pre-formatted page images
private int[] pauses				= new int[100];							// pause in milliseconds for each page
private int lastPage;														// last page (line) in the buffers

// Loaded Parameters														// Description
private Color bgColor;														// Background color
private int borderWidth;													// Text border width and height
private Color borderColor;													// Border color
private double scrollSpeed;													// Scroll speed, converted to the delay between frames
private Color textColor;													// Color of the pre-formatted text
private Color linkColor;													// Color of hyperlinks
private Font textFont;														// pre-formatted default font
private int indent;															// Default indent for begin paragraphs
private double pagePause;													// Duration of pause at end of paragraphs in seconds
private String dataUrl;														// Url of text content to download
private static String charset;												// charset, 8859_1 for English, SJIS for Japanese etc.
private boolean paused;														// user has paused display
private boolean mousePause;													// should mouse pause display?

// Internal Variables
Thread scrollThread;														// thread object for scrolling text
boolean running	= false;													// control semaphore
boolean pageTurn 	= false;												// are we turning the page?
private int topIndex;														// index into images array for top page
private int bottomIndex;													// index into images array for bottom page
private int offset;															// how far up for bottom scroll
private int frameDelay;													// the current delay between frames - varies with speed
private int defaultPause; 												// default end of paragraph pause - varies with pauseValue
private int bufferIndex; 												// loop index over the buffers
private int panelWidth; 													// current width of panel
private int panelHeight; 													// current height of panel
private String currentLine;												// currently processing line of text
private boolean initialized			= false;								// set to true after startup routine completes

//Variables for off screen buffer
private Image offscreen;													// universal off screen buffer
private static Graphics offscreenGraphics;								// graphics context for offscreen
private static Graphics targetGraphics;									// graphics context for drawing into the page buffers
private static FontMetrics fontMetrics;									// last measured metrics

// Universal Class Variables
private static int tagStart;
private static int tagEnd;
private static int commaIndex;
private static ImageObserver imageObserver = null;
private Image inlineImage;														// inline image
private boolean loadError= false;

/**
 * Prints the applet banner
 */
public final void init(){

	this.initialized = false;
	System.out.println("Advanced Scrolling Text Applet");
	System.out.println("by www.vendor.example - v4.5 January 2006");
	System.out.println("Copyright (c) 2006 by Acme Widgets Inc - Unauthorized distribution is forbidden.");
}
/**
 * Reads the parameters, shows the loading message, loads the data and starts the scroll thread
 */
public final void startUp(Graphics g){


	// 	Show evaluation banner
	new Evaluation(this,"Advanced Scrolling Text, v4.5 - by vendor.example", "http://www.vendor.example/advscrollingtext/order.htm");

	// Show loading message
	loadingMessage = verifystr(getParameter("startupmessage"), "Loading data, please wait....");
	startBgColor = verifyclr(getParameter("startBGcolor"), "255,255,255", ",");
	startTextColor = verifyclr(getParameter("startTXTcolor"), "75,75,75", ",");
	g.setColor(startBgColor);
	g.fillRect(0,0, panelWidth, panelHeight);
	g.setColor(startTextColor);
	g.setFont(new Font("Helvetica", Font.PLAIN, 10));
	g.drawString(loadingMessage, 30,30);

	// set the charset
	charset = verifystr(getParameter("charset"), "8859_1");

	// set flags and indexes
	topIndex = 0;
  	bottomIndex = 1;
  	offset = 0;
  	removeMouseMotionListener(this);
  	removeMouseListener(this);
  	addMouseMotionListener(this);
  	addMouseListener(this);
  	mousePause = true;

	//startup parameters
	this.bgColor = verifyclr(getParameter("BGcolor"), "255,255,255",",");
	this.borderWidth = verifyint(getParameter("BorderWidth"));
	this.borderColor = verifyclr(getParameter("BorderColor"), "255,255,255",",");
	this.scrollSpeed = verifydbl(getParameter("ScrollSpeed"));
	this.textColor = verifyclr(getParameter("TextColor"), "0,0,0",",");
	this.linkColor = verifyclr(getParameter("LinkColor"), "0,0,255",",");
	this.textFont = verifyfnt(getParameter("Font"), "Courier,N,10",",");
	this.indent = verifyint(getParameter("Indent"));
	this.pagePause = verifydbl(getParameter("PagePause"));
	this.mousePause = verifybool(getParameter("mousepause"), "true");

	// Calculate control variables
	this.frameDelay = 105 - (int)Math.round(this.scrollSpeed);
	// The seconds are rounded before being scaled, so fractions are lost. A PagePause of 2.6 gives
	// 3000 ms, and 0.4 gives 0.
	this.defaultPause = (int)Math.round(this.pagePause) * 1000;
	// This clamp also covers negative speeds, which would otherwise push the delay above 105.
	if(this.frameDelay < 5) {this.frameDelay = 5;}
	if(this.frameDelay > 105){this.frameDelay = 105;}
	// Load the data
	this.dataUrl = verifystr(getParameter("dataURL"),  " ");
	// The blank default means no dataURL was given, so nothing is loaded and the error box asks for it.
	if (dataUrl.equals(" ")) {this.loadError = true;}
	else{loadData(this.dataUrl);}

	// set control loop variables
	this.initialized = true;
	this.paused = false;
	scrollThread = new Thread(this);
	running = true;
	// Start the thread
	scrollThread.start();
}
/**
 * Creates the offscreen buffer
 */
public final void start(){

	// Clearing the flag makes the next paint run startUp again with the new panel size.
	this.initialized = false;
	//get the size of the box
	this.panelWidth= getSize().width;
	this.panelHeight = getSize().height;
	// The offscreen image is the full panel size; the pages are drawn into it inside the border.
	this.offscreen = createImage(this.panelWidth, this.panelHeight);
	this.offscreenGraphics = offscreen.getGraphics();
}
public final void stop() {
    this.running = false;
}
/**
 *  repeatedly calls paint to control the scroll
 */
public final void run(){

	// Starting with pageTurn set makes the first frame wait for page 0's pause before scrolling.
	this.pageTurn = true;
	while (running && this.scrollThread == Thread.currentThread()){
		if(this.paused){
			try{Thread.sleep(this.frameDelay);
			}
			catch(InterruptedException e){System.out.println("Error - The thread failed to sleep");}
		}
		else{
			// The view moves up one pixel per frame.
			offset ++;
			// check for end of current page
			if (offset > this.panelHeight - 2 * this.borderWidth){
				// reset offset
				offset = 0;
				// move to next page
				topIndex = topIndex + 1;
				bottomIndex = bottomIndex + 1;
				pageTurn = true;
			}
			// check for end of text
			if (topIndex > lastPage){topIndex = 0;}
			if (bottomIndex > lastPage){ bottomIndex = 0;}

			// Tell system to repaint screen area
			Graphics g = getGraphics();
			paint(g);
			g.dispose();
			// Sleep for the calculated duration
			if(pageTurn){
				try{
					// The pause belongs to the page that has just become the top page.
					Thread.sleep(pauses[topIndex]);
				}
				catch(InterruptedException e){System.out.println("Error - The thread failed to sleep");}
				pageTurn = false;
			}
			else{
				try{
					Thread.sleep(this.frameDelay);
				}
				catch(InterruptedException e){System.out.println("Error - The thread failed to sleep");}
			}
		}
	}
}
/**
 * Avoids a flicker by ignoring the default background fill
 */
public final void update(Graphics g){paint(g);}
/**
 * Paints the screen by drawing offscreen buffer to screen,
 * faster painting with no flickering
 */
public final synchronized void paint(Graphics g){

	// Startup runs on the first paint because it needs a Graphics to show the loading message.
	if (!this.initialized){startUp(g);}
	// copy offscreen images to paint graphics context
	if(this.initialized && !this.loadError){
		// The top page is shifted up by offset. The bottom page sits directly below it, so
		// together they fill the inner area.
		offscreenGraphics.drawImage(buffers[topIndex], this.borderWidth,this.borderWidth-offset,imageObserver);
		offscreenGraphics.drawImage(buffers[bottomIndex], this.borderWidth,this.panelHeight-offset-this.borderWidth,imageObserver);
		// draw the surrounding border rectangle
		offscreenGraphics.setColor(this.borderColor);
		// The border is drawn after the pages so it covers whatever they draw over the edge. It is
		// made of borderWidth nested one-pixel rectangles.
		bufferIndex = 0;
		while (bufferIndex  < this.borderWidth){
			offscreenGraphics.drawRect(bufferIndex,bufferIndex,this.panelWidth-2*bufferIndex-1, this.panelHeight -2*bufferIndex-1);
			bufferIndex++;
		}
		g.drawImage(offscreen, 0, 0, this);
	}
	else if(this.loadError){
	// This box only covers the message area; the rest of the offscreen image is left as it was.
	offscreenGraphics.setColor(new Color(255,255,255));
	offscreenGraphics.fillRect(20,15,300,50);
	offscreenGraphics.setColor(new Color(200,30,30));
	offscreenGraphics.setFont(new Font("Helvetica", Font.BOLD, 12));
	offscreenGraphics.drawString("Error Loading Data File:",30,30);
	offscreenGraphics.drawString(this.dataUrl,30,45);
	offscreenGraphics.drawString("Check parameter 'dataURL'",30,60);
	g.drawImage(offscreen, 0, 0, this);
	}
}

// Mouse handling for links and pausing
public final void mousePressed(MouseEvent e){

	Enumeration enumeration = this.areas.elements();
	while (enumeration.hasMoreElements()){
 		Areadata area = (Areadata)enumeration.nextElement();
 		// the areadata should be for the top or bottom image
 		int left = -1;
 		int right = -2;
 		int top = -1;
 	 	int bottom = -2;
		if(area.getPageindex() == bottomIndex){
 			left = area.getLeftx() + this.borderWidth;
 			right = area.getRightx() + this.borderWidth;
 			top = area.getTopy() + this.panelHeight - offset-this.borderWidth;
 			bottom = area.getBottomy() + this.panelHeight - offset-this.borderWidth;
		}
 		// When the top and bottom index are the same page, the top-page position wins because it
 		// is assigned last.
 		if(area.getPageindex() == topIndex){
 			left = area.getLeftx() + this.borderWidth;
 			right = area.getRightx() + this.borderWidth;
 			top = area.getTopy()+this.borderWidth - offset;
 			bottom = area.getBottomy()+this.borderWidth - offset;
		}
 		if( e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom){
	 			// Action 3 is the only action recorded by loadData, the link area.
	 			switch(area.getAction()){
					case 3:
  						try {
     					// Link addresses are resolved against the page's document base, while data
     					// and images use the code base.
     					URL clickurl = new URL(getDocumentBase(), area.getUrl());
      					getAppletContext().showDocument(clickurl, area.getTarget());
  						} catch (MalformedURLException ex) {
      						ex.printStackTrace();
  						}
					break;
	 			}//end switch
		}//end if
 	}//end while

}
public final void mouseReleased(MouseEvent e){}
public final void mouseMoved(MouseEvent e){
	Enumeration enumeration = this.areas.elements();
	boolean link = false;
	while (enumeration.hasMoreElements()){
 		Areadata area = (Areadata)enumeration.nextElement();
 		// the areadata should be for the top or bottom image
 		int left = -1;
 		int right = -2;
 		int top = -1;
 	 	int bottom = -2;
		if(area.getPageindex() == bottomIndex){
 			left = area.getLeftx() + this.borderWidth;
 			right = area.getRightx() + this.borderWidth;
 			top = area.getTopy() + this.panelHeight - offset-this.borderWidth;
 			bottom = area.getBottomy() + this.panelHeight - offset-this.borderWidth;
		}
 		if(area.getPageindex() == topIndex){
 			left = area.getLeftx() + this.borderWidth;
 			right = area.getRightx() + this.borderWidth;
 			top = area.getTopy()+this.borderWidth - offset;
 			bottom = area.getBottomy()+this.borderWidth - offset;
		}
 		if( e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom){
	 			switch(area.getAction()){
					case 3:
  						link = true;
					break;
	 			}//end switch
		}//end if
 	}//end while
	// The cursor is set on every move, so it returns to the default once no link is under the
	// pointer.
	if(link){
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    else{
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
}
public final void mouseDragged(MouseEvent e){}
public final void mouseClicked(MouseEvent e){}
public final void mouseEntered(MouseEvent e){
	// Entering pauses only when mousepause is set, but leaving always resumes.
	if(this.mousePause){this.paused = true;}
	}
public final void mouseExited(MouseEvent e){this.paused = false;}
/**
 * Loads the data into the offscreen buffers
 */
private void loadData(String dataUrl) {
  		URL url = null;
		// 	load each line into the vector
		lines = new Vector();

		// The layout state (colour, font, indent, link) carries over from one data line to the
		// next until a closing tag resets it.
		Color currentColor = this.textColor;
		Color savedColor =  this.textColor;
		Color colorchangeColor =  this.textColor;

		Font currentFont = this.textFont;
		Font fontchangeFont =  this.textFont;

		int indentTagValue = this.indent;
		int currentIndent = this.indent;

		// URL
		String currentUrl = " ";
		String currentTarget = "_self";
		int startLeft = 0;
		int startTop = 0;

  		// set the URL
  	    try { url = new URL(getCodeBase(), dataUrl);}
  	    catch (MalformedURLException e) { System.out.println("Bad URL for File Location : " + (dataUrl)); this.loadError = true; return;}

  		// setup the image buffers
  		buffers = new Image[100];
		pauses = new int[100];
 		areas = new Vector();			// event map
 		// The page size is the inner size, without the border. It is also the page-break limit.
 		int pageWidth = getSize().width - 2 * this.borderWidth;
 		int pageHeight = getSize().height - 2 * this.borderWidth;
 		for(this.bufferIndex = 0;this.bufferIndex < 100;this.bufferIndex++){
			 buffers[this.bufferIndex] = createImage(pageWidth, pageHeight);
			 this.targetGraphics = buffers[this.bufferIndex].getGraphics();
			 this.targetGraphics.setColor(this.bgColor);
			 this.targetGraphics.fillRect(0,0, pageWidth , pageHeight);
			 // Each page starts with the default pause; a PAUSE tag on that page overrides it.
			 pauses[this.bufferIndex] = this.defaultPause;
		}

 		try {
  			// open the data file
      		URLConnection con = url.openConnection();
      		con.connect();
      		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(),this.charset));
      		// read each line of data from the data file - should be one paragraph per line
      		while ((this.currentLine = in .readLine()) != null){
      			lines.addElement(this.currentLine);
      		}
      		in.close();
			// Starting at -1 lets the first newBuffer step select page 0.
			this.lastPage = -1;
	  		// paint the page from vector
			int left = this.indent;
			int top =0;
			boolean newBuffer= true;
			boolean newLine = true;
			int imgLineHeight = 0;

	        Enumeration enumeration = lines.elements();
 	    	while (enumeration.hasMoreElements()&& this.lastPage < 100){
				this.currentLine = (String) enumeration.nextElement();
       			// check for wrap within this line
       			boolean exitLine = false;
       			newLine = true;
			 	//get any font metrics
			 	fontMetrics = getFontMetrics(currentFont);
				int fontHeight= fontMetrics.getHeight();
       			while(!exitLine){
       				// increment left and top to default for a new line
       				if(newLine){
                           // A line advances by the taller of the tallest inline image and the
                           // font height. The image height is then cleared for the next line.
                           if (imgLineHeight > fontHeight){
                            	top = top + imgLineHeight ;
                            }
                            else{
								top = top + fontHeight ;
                            }
                            imgLineHeight = 0;
							left = currentIndent;
							newLine = false;
							// increment the drawing page if top > bottom clip line
							if (top > pageHeight) {newBuffer = true;}
       					}

       					// increment the drawing buffer for wrap
       					if(newBuffer){
	       					// The hundredth page is the last; text that needs another page is dropped.
	       					if(this.lastPage == 99){break;}
	       					this.lastPage++;
				    		this.targetGraphics = buffers[this.lastPage].getGraphics();
				    		newBuffer = false;
			    			// A new page puts the first baseline one font height down, so the text
			    			// is not clipped at the top.
			    			top = fontHeight;
	    	   				left = currentIndent;
							newLine = false;
		 				}

		 				// this separates the beginning text from any tags
						String text = "";
                        int tagType = 0;
     					// Only the first '<' in the remaining text is looked at. A '<' that starts
     					// no known tag leaves tagType 0, and the rest of the line is drawn as
     					// plain text.
     					this.tagStart = this.currentLine.indexOf("<");

        				if(this.tagStart > -1){

      						if(this.currentLine.indexOf ("<URL")== this.tagStart){tagType = 1;}
               				if(this.currentLine.indexOf ("</URL>")== this.tagStart){tagType = 2;}
               				if(this.currentLine.indexOf ("<COLOR")== this.tagStart){tagType = 3;}
               				if(this.currentLine.indexOf ("</COLOR>")== this.tagStart){tagType = 4;}
               				if(this.currentLine.indexOf ("<FONT")== this.tagStart){tagType = 5;}
               				if(this.currentLine.indexOf ("</FONT>")== this.tagStart){tagType = 6;}

               				if(this.currentLine.indexOf ("<INDENT")== this.tagStart){tagType = 9;}
               				if(this.currentLine.indexOf ("</INDENT>")== this.tagStart){tagType = 10;}

               				if(this.currentLine.indexOf ("<LINEBREAK>")== this.tagStart){tagType = 11;}
               				if(this.currentLine.indexOf ("<PAGEBREAK>")== this.tagStart){tagType = 12;}
               				if(this.currentLine.indexOf ("<PAUSE")== this.tagStart){tagType = 13;}

							if(this.currentLine.indexOf ("<IMG")== this.tagStart){tagType = 14;}
       					}



  	 					// get String before tag , or previous value
						switch(tagType){
              				case 1:
						   		text= this.currentLine.substring(0,this.tagStart);
								//extract the  string
      							this.tagEnd = this.currentLine.indexOf(">", this.tagStart);
      							if(this.tagEnd > -1){
									// any URL information exists within the tag
      								String urlInfo = this.currentLine.substring(this.tagStart +5,this.tagEnd);
      								this.commaIndex = urlInfo.lastIndexOf(",");
      								if(this.commaIndex > -1){
      									// save the URL
             	    					currentUrl = urlInfo.substring(0,this.commaIndex);
             	    					// in case a target has been included
             	    					currentTarget = urlInfo.substring(this.commaIndex+1);
      								}
       								else{
             	    					currentUrl = urlInfo;
             	    					currentTarget = "_self";
       								}
                   					// The link area starts at the top of the current line box,
                   					// taking the image height into account if it is taller.
                   					startLeft = left + getFontMetrics(currentFont).stringWidth(text);
	         						if (imgLineHeight > fontHeight){
				         				startTop = top - imgLineHeight;
       								}
       								else{
				         				startTop = top - fontHeight;
       								}
	               					this.currentLine= this.currentLine.substring(this.tagEnd+1);
      							}
      							else{
 									// didn't find the termination - format as text and skip problem char(<)
      								tagType = 0;
               						// With no closing '>', the tag name is skipped and the
               						// remainder is handled as plain text.
               						this.currentLine = this.currentLine.substring(this.tagStart+5);
      							}
							break;
              				case 2:
						   		text= this.currentLine.substring(0,this.tagStart);
								// 6 is the length of "</URL>".
								this.currentLine = this.currentLine.substring(this.tagStart+6);
                   				// add an event area to the vector
                   				// filled in with previously recorded startleft and starttop
                   				fontMetrics = getFontMetrics(currentFont);
								// The end point is the baseline after the link text. If the link
								// has wrapped onto another line, the right edge is stretched to
								// the panel width so the area covers the whole span.
								int endLeft = left + fontMetrics.stringWidth(text);
								int endTop = top;
								if (imgLineHeight > fontHeight){
                                	if(top-startTop > imgLineHeight){
                                    	// the link spans more than one line
                                    	endLeft = this.panelWidth;
                                 	}
								}
								else{
                                	if(top-startTop > fontHeight){
                                    	// the link spans more than one line
                                    	endLeft = this.panelWidth;
                                 	}
								}
                   				areas.addElement(new Areadata(this.lastPage,startTop,startLeft, endTop, endLeft,3, currentUrl, currentTarget));
              					break;
              				case 3:
      							this.tagEnd = this.currentLine.indexOf(">", this.tagStart);
      							if(this.tagEnd > -1){
      								//extract the  string
						     		text= this.currentLine.substring(0,this.tagStart);
						     		// 7 skips "<COLOR ". The value may be "r,g,b", "#RRGGBB" or a
						     		// colour name, as handled by verifyclr.
						     		colorchangeColor = verifyclr(this.currentLine.substring(this.tagStart +7,this.tagEnd),"#000000", ",");
						     		this.currentLine = this.currentLine.substring(this.tagEnd+1);
      							}
      							else{
 									// didn't find the termination - format as text and skip problem char(<)
      								tagType = 0;
               						this.currentLine = this.currentLine.substring(this.tagStart+7);
      							}
              					break;
              				case 4:
		      						//extract the text
									// set the color back to default
						     		text= this.currentLine.substring(0,this.tagStart);
                					// 8 is the length of "</COLOR>".
                					this.currentLine = this.currentLine.substring(this.tagStart + 8);
              					break;
              				case 5:
	 							// extract string
						     	text= this.currentLine.substring(0,this.tagStart);
      							this.tagEnd = this.currentLine.indexOf(">", this.tagStart);
      							if(this.tagEnd > -1){
    								// get the font information
    								fontchangeFont = verifyfnt(this.currentLine.substring(this.tagStart+6,this.tagEnd),"Courier,N,12",",");
                    				this.currentLine = this.currentLine.substring(this.tagEnd+1);
      							}
      							else{
 									// didn't find the termination - format as text and skip problem char(<)
      								tagType = 0;
               						this.currentLine = this.currentLine.substring(this.tagStart+5);
      							}
              				break;
              				case 6:
		      						//extract the text
						     		text= this.currentLine.substring(0,this.tagStart);
                   					// 7 is the length of "</FONT>".
                   					this.currentLine = this.currentLine.substring(this.tagStart + 7);
              					break;

              				case 9:
		      					//extract the text
						     	text= this.currentLine.substring(0,this.tagStart);
      							this.tagEnd = this.currentLine.indexOf(">", this.tagStart);
      							if(this.tagEnd > -1){
               						// 8 skips "<INDENT ". A value that is not a number gives an
               						// indent of 0.
               						String indentVal = this.currentLine.substring(this.tagStart + 8,this.tagEnd);
               						indentTagValue = verifyint(indentVal);
               					    this.currentLine = this.currentLine.substring(this.tagEnd + 1);
      							}
      							else{
 									// didn't find the termination - format as text and skip problem char(<)
      								tagType = 0;
               						this.currentLine = this.currentLine.substring(this.tagStart+7);
      							}
					 		break;
              				case 10:
		      						//extract the text
						     		text= this.currentLine.substring(0,this.tagStart);
                   					// 9 is the length of "</INDENT>".
                   					this.currentLine = this.currentLine.substring(this.tagStart + 9);
              				break;

              				case 11:
  		      					//extract the text
						     		text= this.currentLine.substring(0,this.tagStart);
                   					// 11 is the length of "<LINEBREAK>". <PAGEBREAK> below is also
                   					// 11 characters.
                   					this.currentLine = this.currentLine.substring(this.tagStart + 11);
	  	                			newLine = true;
              				break;
              				case 12:
  		      					//extract the text
						     		text= this.currentLine.substring(0,this.tagStart);
                   					this.currentLine = this.currentLine.substring(this.tagStart + 11);
	  	                			newBuffer = true;
              				break;
              				case 13:
  		      						text= this.currentLine.substring(0,this.tagStart);
      								this.tagEnd = this.currentLine.indexOf(">", this.tagStart);
      								if(this.tagEnd > -1){
      									// 7 skips "<PAUSE ". The seconds are rounded to whole
      									// seconds and stored for the page currently being drawn,
      									// replacing its default pause.
      									String pauseText = this.currentLine.substring(this.tagStart +7,this.tagEnd);
         								double pauseSeconds = verifydbl(pauseText);
         								// record the pause in milliseconds
         								this.pauses[this.lastPage] = (int)Math.round(pauseSeconds) * 1000;
               							this.currentLine = this.currentLine.substring(this.tagEnd+1);
      								}
      								else{
 										// didn't find the termination - format as text and skip problem char(<)
      									tagType = 0;
               							this.currentLine = this.currentLine.substring(this.tagStart+6);
      								}
              				break;

              				case 14:
  		      					   	// get any pre image text
						     		text= this.currentLine.substring(0,this.tagStart);
      								this.tagEnd = this.currentLine.indexOf(">", this.tagStart);
      								if(this.tagEnd > -1){
                                      	// 5 skips "<IMG ". The name is resolved against the code
                                      	// base, and loading blocks until the image arrives.
                                      	String imageRef = this.currentLine.substring(this.tagStart +5,this.tagEnd);
                                        this.inlineImage = downloadImage(imageRef);
               							this.currentLine = this.currentLine.substring(this.tagEnd+1);
      								}
      								else{
 										// didn't find the termination - format as text and skip problem char(<)
      									tagType = 0;
               							this.currentLine = this.currentLine.substring(this.tagStart+5);
      								}
              				break;

              			}// end switch

						// if after processing the tag the prefix is blank process rest of string
						if(text.length() < 1 && tagType == 0){
		     				text= this.currentLine;
		     	    		this.currentLine = "";
						}
						// draw the text in the current font and color
						this.targetGraphics.setColor(currentColor);
					 	this.targetGraphics.setFont(currentFont);

             		    this.targetGraphics.drawString( text, left, top);

						// increment left for stringwidth of text
						fontMetrics = getFontMetrics(currentFont);

					 	left += fontMetrics.stringWidth(text);

						// now apply the tag's change
						switch(tagType){
              				case 1:
  								// The colour before the link is saved and restored at </URL>, so a
  								// COLOR change inside a link is undone when the link closes.
  								savedColor = currentColor;
  								currentColor = this.linkColor;
  							break;
              				case 2:
  								currentColor = savedColor;
  							break;
              				case 3:
  								currentColor = colorchangeColor;
  							break;
              				case 4:
  								// </COLOR> goes back to the default text colour, not to the colour
  								// in effect before <COLOR>.
  								currentColor = this.textColor;
  							break;
              				case 5:
  								currentFont = fontchangeFont;
  							break;
              				case 6:
  								currentFont = this.textFont;
  							break;

              				case 9:
  								// An INDENT at the start of a line moves the text at once; in
  								// mid-line it forces a new line that uses the new indent.
  								if (left == currentIndent){ left = indentTagValue;}
                                else{
               						newLine = true;
                                }
  								currentIndent = indentTagValue;
  							break;
              				case 10:
  								currentIndent = this.indent;
  							break;

						    case 14:
                                // reduce top as images are bigger than fonts
      	                    	this.targetGraphics.drawImage(this.inlineImage, left,top - fontHeight + 2,this);
                                left += inlineImage.getWidth(imageObserver);
                                if(inlineImage.getHeight(imageObserver) > imgLineHeight){imgLineHeight = inlineImage.getHeight(imageObserver);}
      				 		break;
                        }
       					// if no more characters are left, read the next element
       					if( this.currentLine.length() < 1){exitLine = true;}
      		 		}
      		}
  	  }
      catch (IOException e) { System.out.println("IO Error:" + e.getMessage());
      	this.loadError = true;
      }
      // blank any remaining buffers
      for(this.bufferIndex=this.lastPage + 1;this.bufferIndex < 100;this.bufferIndex++){
		   	buffers [this.bufferIndex] = null;
      }
}
/**
 * Waits for the image, then copies its pixels into a memory image. If the wait is interrupted or
 * the fetch aborts, a blank image the size of the applet is returned instead.
 */
public final Image downloadImage(String url){

 MediaTracker tracker = new MediaTracker(this);
 Image image = getImage(getCodeBase(),url);
 tracker.addImage(image, 0);
 try {
     showStatus("Loading Image...");
     tracker.waitForID( 0);
     showStatus("");
     } catch (InterruptedException e) {
     return createImage(size().width,size().height);
     }
 int width = image.getWidth(this);
 int height = image.getHeight(this);
 int[] rgbs = new int[width*height];
 PixelGrabber grabber = new PixelGrabber(image, 0, 0,width, height, rgbs,0,width);
 try {
     grabber.grabPixels();
     } catch (InterruptedException e) {
     System.err.println("interrupted waiting for pixels!");
     showStatus("Image loading error");
     return createImage(size().width,size().height);
     }
 if ((grabber.status() & ImageObserver.ABORT) != 0) {
     System.err.println("image fetch aborted or errored");
     showStatus("Image loading error");
     return createImage(size().width,size().height);
     }
 Image img = createImage(new MemoryImageSource( width, height, rgbs,0,width));
 image = null;
 rgbs = null;
 grabber = null;
 return img;
}

/**
 * Returns def for null or empty input; whitespace-only input is returned unchanged.
 */
public static final String verifystr(String st, String def){

	String ret = " ";
	if (st != null) {
		if(!st.equals("")){
			ret=st;
		}
		else{
			ret = def;
		}
	}
	else{
			ret = def;
	}
    return ret;
}
/**
 * Parses "name,style,size". The style is B, I, BI or IB, and anything else is plain. A size that
 * is not a number gives Courier plain 12.
 */
public static final Font verifyfnt(String in, String def, String delim){

	String name = "Courier";
	String style = "N";
	int size = 12;
	try{
		in = in.trim();
	}
	catch(Exception ex){
		in = def;
	}
	String instr = verifystr(in, def);
	Font fontRet;
	StringTokenizer st = new StringTokenizer(instr,delim);
	try{
		if(st.hasMoreTokens()){name=st.nextToken();}
		if(st.hasMoreTokens()){style=st.nextToken().toUpperCase();}
		if(st.hasMoreTokens()){size = Integer.parseInt(st.nextToken());}
		if(style.equals("B")){
			fontRet= new Font(name, Font.BOLD, size);
		}
		else if(style.equals("I")){
			fontRet= new Font(name, Font.ITALIC, size);
		}
		else if(style.equals("BI") || style.equals("IB")){
			fontRet=  new Font(name, Font.BOLD + Font.ITALIC, size);
		}
		else{
			fontRet=  new Font(name, Font.PLAIN, size);
		}
	}
	catch(Exception ex){
		fontRet=  new Font("Courier", Font.PLAIN, 12);
	}
	return fontRet;
}
/**
 * Accepts "r,g,b", "#RRGGBB" or a colour name, case-insensitive. A later form overrides an earlier
 * one, so "#FF8000" first fails the number parse (black) and is then read as 255,128,0.
 */
public static final Color verifyclr(String st, String def, String delim){
	int r,g,b;
	r=g=b=0;
    if(st == null || st.equals("")){st = def;}
	try{
		st = st.trim();
	}
	catch(Exception ex){
		st = "0" + delim + "0" + delim + "0";
	}

    String instr = verifystr(st, def);
	Color colr = new Color(0,0,0);
	StringTokenizer stzer = new StringTokenizer(instr,delim);
	try{
		// Negative parts are made positive. A part above 255 makes Color throw, which gives black,
		// so "300,0,0" is black.
		if(stzer.hasMoreTokens()){r=Math.abs(Integer.parseInt(stzer.nextToken()));}
		if(stzer.hasMoreTokens()){g=Math.abs(Integer.parseInt(stzer.nextToken()));}
		if(stzer.hasMoreTokens()){b=Math.abs(Integer.parseInt(stzer.nextToken()));}
		colr = new Color(r,g,b);
	}
	catch(Exception ex){
		colr = new Color(0,0,0);
	}
	//Get the hex string
	if(instr.startsWith("#") && instr.length() > 6){
		r=hexconvert(instr.substring(1,3));
		g=hexconvert(instr.substring(3,5));
		b=hexconvert(instr.substring(5,7));
		colr = new Color(r,g,b);
	}
	if(instr.equalsIgnoreCase("red")){colr = new Color(255,0,0);}
	if(instr.equalsIgnoreCase("light red")){colr = new Color(255,75,75);}
	if(instr.equalsIgnoreCase("dark red")){colr = new Color(100,0,0);}
	if(instr.equalsIgnoreCase("green")){colr = new Color(0,255,0);}
	if(instr.equalsIgnoreCase("light green")){colr = new Color(75,255,75);}
	if(instr.equalsIgnoreCase("dark green")){colr = new Color(0,100,0);}
	if(instr.equalsIgnoreCase("blue")){colr = new Color(0,0,255);}
	if(instr.equalsIgnoreCase("light blue")){colr = new Color(75,75,255);}
	if(instr.equalsIgnoreCase("dark blue")){colr = new Color(0,0,100);}
	if(instr.equalsIgnoreCase("orange")){colr = new Color(255,128,0);}
	if(instr.equalsIgnoreCase("light orange")){colr = new Color(255,175,100);}
	if(instr.equalsIgnoreCase("dark orange")){colr = new Color(208,104,0);}
	if(instr.equalsIgnoreCase("yellow")){colr = new Color(255,255,0);}
	if(instr.equalsIgnoreCase("light yellow")){colr = new Color(255,255,100);}
	if(instr.equalsIgnoreCase("dark yellow")){colr = new Color(200,200,0);}
	if(instr.equalsIgnoreCase("pink")){colr = new Color(255,128,128);}
	if(instr.equalsIgnoreCase("light pink")){colr = new Color(255,172,172);}
	if(instr.equalsIgnoreCase("dark pink")){colr = new Color(255,77,77);}
	if(instr.equalsIgnoreCase("purple")){colr = new Color(255,0,255);}
	if(instr.equalsIgnoreCase("light purple")){colr = new Color(255,100,255);}
	if(instr.equalsIgnoreCase("dark purple")){colr = new Color(140,0,140);}
	if(instr.equalsIgnoreCase("grey")){colr = new Color(127,127,127);}
	if(instr.equalsIgnoreCase("light grey")){colr = new Color(200,200,200);}
	if(instr.equalsIgnoreCase("dark grey")){colr = new Color(50,50,50);}
	if(instr.equalsIgnoreCase("black")){colr = new Color(0,0,0);}
	if(instr.equalsIgnoreCase("white")){colr = new Color(255,255,255);}

	return colr;
}
/**
 * Converts two hex digits, e.g. "7f" gives 7 * 16 + 15 = 127. An unknown digit counts as 0, and
 * input shorter than two characters gives 0.
 */
public static final int hexconvert(String in){

	int a,b,r;
	String hexDigits = "00";
	try{
		hexDigits = in.trim();
	}
	catch (Exception e){
		hexDigits = "00";
	}
	a=b=0;
	if( hexDigits.length() < 2){ hexDigits = "00";}
	if( hexDigits.substring(0,1).equalsIgnoreCase("0")){a=0;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("1")){a=1;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("2")){a=2;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("3")){a=3;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("4")){a=4;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("5")){a=5;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("6")){a=6;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("7")){a=7;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("8")){a=8;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("9")){a=9;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("A")){a=10;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("B")){a=11;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("C")){a=12;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("D")){a=13;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("E")){a=14;}
	if( hexDigits.substring(0,1).equalsIgnoreCase("F")){a=15;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("0")){b=0;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("1")){b=1;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("2")){b=2;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("3")){b=3;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("4")){b=4;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("5")){b=5;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("6")){b=6;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("7")){b=7;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("8")){b=8;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("9")){b=9;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("A")){b=10;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("B")){b=11;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("C")){b=12;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("D")){b=13;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("E")){b=14;}
	if( hexDigits.substring(1,2).equalsIgnoreCase("F")){b=15;}
	r = 16 * a + b;
	return r;
}
/**
 * True only when the text starts with t or T, so "yes" is false. Null or empty input uses def.
 */
public static final boolean verifybool(String st, String def){
    boolean bln = false;
	if(st == null || st.length() < 1){st = def;}
    if ((st.toLowerCase()).substring( 0, 1).equals("t")){bln = true;}
    return bln;
}
/**
 * Null or text that is not a whole number gives 0.
 */
public static final int verifyint(String in){

	String instr = "0";
	int ret;
	try{
		instr = in.trim();
	}
	catch(Exception ex){
		instr = "0";
	}
	try{
		ret = Integer.parseInt(instr);
	}
	catch(Exception e){
		ret = 0;
	}
	return ret;
}
/**
 * The value passes through float, so precision is that of a float. Null or text that is not a
 * number gives 0.0.
 */
public static final double verifydbl(String in){

	String instr = "0.0";
	double dble;
	try{
		instr = in.trim();
	}
	catch(Exception ex){
		instr = "0.0";
	}
	try{
		dble = Double.valueOf(instr).floatValue();
	}
	catch(Exception e){
		dble = 0.0;
	}
	return dble;
}
}
