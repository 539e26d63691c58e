package Sight.tools.Team;

import Sight.Structures.AMap;
import Sight.Structures.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/** Component used to manage connectivity between agents.<br>
 *  Takes strings <pre>a</pre>, <pre>b</pre> and presents
    them vertically with connecting lines. The actual field names are
    provided in <pre>ra</pre>, <pre>rb</pre>.
    Allows to create and delete connections between a[i] and b[j] by mouse
*/
public class pnConnectivity extends JComponent {
    /**
     * a is already initialized here, so aLinks starts with a.length entries.
     */
    public pnConnectivity() {
        aLinks=new int[a.length];
        for(int i=0; i<aLinks.length; i++) aLinks[i]=-1;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public boolean isAnyConnectionSet(){
        for(int i=0; i<aLinks.length; i++) {
            if(aLinks[i]>=0) return(true);
        }
        return(false);
    }
    /** @return AMap <a,b> for all the links. */
    public AMap getConnectionMap(){
        AMap map=new AMap();
        for(int i=0; i<aLinks.length; i++){
            if(aLinks[i]>=0){
                map.add(ra.at(i),rb.at(aLinks[i]));
            }
        }
        return(map);
    }
    /** @param from name of field to map (should be from ra)
     *	@param to name of field to map to (should be from rb)
     */
    public void Connect(String from, String to){
        int a=ra.indexOf(from);
        int b=rb.indexOf(to);
        if(a>=0 && b>=0) aLinks[a]=b;
    }
    /** @param a index of field to map (should be an index in ra);
     *	@param b index of field to map to (should be an index in rb);
     */
    public void Connect(int a, int b){
    	if(a>=0 && b>=0) aLinks[a]=b;
    }
    public Strings a=new Strings();
    public Strings b=new Strings();
    public Strings ra=new Strings();
    public Strings rb=new Strings();
    /** Set lower members of the interface. <br>
     * 
     * @param b lower strings of the interface
     * @param rb reference names
     * @param hdr label
     */
    public void setB(Strings b, Strings rb, String hdr){
        this.b=b;
        this.rb=rb;
        hb=hdr;
        for(int i=0; i<aLinks.length; i++) aLinks[i]=-1;
        revalidate();
    }
    /** Set upper members of the interface. <br>
     * 
     * @param a upper strings of the interface
     * @param ra reference names
     * @param hdr label
     */
    public void setA(Strings a, Strings ra, String hdr){
        this.a=a;
        this.ra=ra;
        ha=hdr;
        aLinks=new int[a.length];
        for(int i=0; i<aLinks.length; i++) aLinks[i]=-1;
        revalidate();
    }
    public String ha="Choose an agent, providing tasks";
    public String hb="";
    public int[] aLinks;
    int leftMargin=0;
    int lineWidth=10;
    int ident=20;
    int dX=5; // half width of the arrow
    /** Left margin of the whole drawing */
    int absLeftMargin=12;
    int fA=-1; // field of a under mouse
    int fB=-1; // field of b under mouse
    int LH=12; // line height
    /**
     * Rows are LH high: the ha header, the a entries, a blank row, the hb header, then the b
     * entries. With a.length=3 and LH=12, a[0] has its baseline at 24, hb at 72 and b[0] at 84.
     * Link ends sit at LH*(row)+2*LH/3, inside the same cells the mouse handlers use.
     */
    public void paintComponent(Graphics g){
        g.translate(absLeftMargin,0);
        leftMargin=a.length*lineWidth;
        FontMetrics f=getFontMetrics(getFont());
        LH=f.getHeight();
        int y=0;
        g.drawString(ha,leftMargin,y+=LH);
        for(int i=0; i<a.length; i++){
            if(fA==i) {
                g.setColor(Color.cyan);
                g.fillRect(leftMargin,y+LH/4,4*dX+ident+f.stringWidth(a.at(i)),LH);
                g.setColor(Color.black);
            }
            g.drawString(a.at(i),leftMargin+ident,y+=LH);
        }
        y+=LH;
        g.drawString(hb,leftMargin,y+=LH);
        for(int i=0; i<b.length; i++){
            if(fB==i) {
                g.setColor(Color.cyan);
                g.fillRect(leftMargin,y+LH/4,4*dX+ident+f.stringWidth(b.at(i)),LH);
                g.setColor(Color.black);
            }
            g.drawString(b.at(i),leftMargin+ident,y+=LH);
        }
        g.setColor(new Color(100,0,0));
        for(int i=0; i<aLinks.length; i++){
            if(aLinks[i]>=0){
                int x=i*lineWidth;
                int y1=LH*(i+1)+2*LH/3; // a
                int y2=LH*(a.length+3+aLinks[i])+2*LH/3; // b
                int t=leftMargin+ident-dX; // tail
                g.drawLine(x,y1,x,y2);
                g.drawLine(x,y1,t,y1);
                g.drawLine(x,y2,t,y2);
                g.drawLine(t,y2,t-dX,y2-dX);
                g.drawLine(t,y2,t-dX,y2+dX);
            }
        }
        
    }
    private void jbInit() throws Exception{
        this.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                this_mousePressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                this_mouseReleased(e);
            }
        });
                this.setFont(new java.awt.Font("SansSerif", 0, 12));
        this.setAutoscrolls(true);
        this.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(MouseEvent e) {
                this_mouseExited(e);
            }
            public void mouseEntered(MouseEvent e) {
                this_mouseEntered(e);
            }
        });
    }
    /**
     * Maps y to row y/LH-1. Rows below a.length are a entries, and the b index is that row minus
     * a.length+2.
     */
    void this_mousePressed(MouseEvent e) {
        int y=e.getY();
        y/=LH;
        y--;
        if(y<a.length) fA=y; else fB=y-a.length-2;
        this.repaint();
    }
    /**
     * A link can be made by dragging from an a row to a b row, or by clicking an a row and then a
     * b row. Releasing outside the b rows unlinks the chosen a entry, and releases outside the
     * component are ignored.
     */
    void this_mouseReleased(MouseEvent e) {
        if(!mouseIn) return;
        int y=e.getY();
        y/=LH;
        y--;
        if(y<a.length) fA=y; else fB=y-a.length-2;
        if(fA>=0 && fA<a.length){
            if(fB>=0 && fB<b.length) aLinks[fA]=fB;
            else aLinks[fA]=-1;
        }
        // The highlight is kept only when the release lands on an a row.
        if(fA!=y) fB=fA=-1;
        this.repaint(100);
    }
    public Dimension getPreferredSize(){
        FontMetrics fm=getFontMetrics(this.getFont());
        int lw=0;
        for(int i=0; i<a.length; i++) lw=Math.max(lw,fm.stringWidth(a.at(i)));
        for(int i=0; i<b.length; i++) lw=Math.max(lw,fm.stringWidth(b.at(i)));
        // Four extra rows cover both headers, the blank row and a margin. leftMargin is 0 until
        // the first paint.
        return(new Dimension(lw+ident+leftMargin+absLeftMargin,(a.length+b.length+4)*fm.getHeight()));
    }
    boolean mouseIn=false;
    void this_mouseExited(MouseEvent e) {
        mouseIn=false;
    }
    void this_mouseEntered(MouseEvent e) {
        mouseIn=true;
    }
}
