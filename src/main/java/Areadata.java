/**
 * One entry of the link event map: the area a link covers on a pre-formatted page,
 * the action to take when it is pressed, and the link's address and target.
 */
public class Areadata
{
/**
 * The constructor sets every field once and nothing changes them later.
 */
private int pageindex;														// page (buffer) the area is on
private int topy;															// top of the area on the page
private int leftx;															// left of the area on the page
private int bottomy;														// bottom of the area on the page
private int rightx;															// right of the area on the page
private int action;															// what a press does, 3 for a link
private String url;															// address of the link
private String target;														// frame or window the link opens in

/**
 * Records the area, its action and its link
 */
public Areadata(int pageindex, int topy, int leftx, int bottomy, int rightx, int action, String url, String target){

	// Values are kept as given. Nothing checks that top is above bottom, left is before right, or
	// that the action is known.
	this.pageindex = pageindex;
	this.topy = topy;
	this.leftx = leftx;
	this.bottomy = bottomy;
	this.rightx = rightx;
	this.action = action;
	this.url = url;
	this.target = target;
}
/**
 * Returns the page the area is on
 */
public final int getPageindex(){return this.pageindex;}
/**
 * Returns the top of the area
 */
public final int getTopy(){return this.topy;}
/**
 * Returns the left of the area
 */
public final int getLeftx(){return this.leftx;}
/**
 * Returns the bottom of the area
 */
public final int getBottomy(){return this.bottomy;}
/**
 * Returns the right of the area
 */
public final int getRightx(){return this.rightx;}
/**
 * Returns the action taken when the area is pressed
 */
public final int getAction(){return this.action;}
/**
 * Returns the link's address
 */
public final String getUrl(){return this.url;}
/**
 * Returns the link's target
 */
public final String getTarget(){return this.target;}
}
