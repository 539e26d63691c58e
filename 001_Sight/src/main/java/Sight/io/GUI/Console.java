package Sight.io.GUI;

import Sight.util.Sleeper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;

public class Console extends JPanel implements Serializable{
    JScrollPane TextScrollPane = new JScrollPane();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JButton Clear = new JButton();
    JToggleButton Lock = new JToggleButton();
    JButton CopyAll = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JToggleButton DontClear = new JToggleButton();
    JLabel LineCount = new JLabel();
    JTextArea Text   = new JTextArea();
    public String header="General";
    public Console() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Console(String _header){
    	this();
    	header=_header;
    }
    private synchronized void jbInit() throws Exception {  

        TextScrollPane.setBounds(new Rectangle(140, 111, 4, 4));
        setLayout(borderLayout1);
        Clear.setBackground(new Color(255, 196, 196));
        Clear.setFont(new java.awt.Font("Dialog", 0, 7));
        Clear.setMaximumSize(new Dimension(59, 15));
        Clear.setMinimumSize(new Dimension(59, 15));
        Clear.setPreferredSize(new Dimension(59, 15));
        Clear.setMargin(new Insets(0, 14, 0, 14));
        Clear.setText("CLEAR");
        Clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Clear_actionPerformed(e);
            }
        });
        Lock.setMargin(new Insets(0, 14, 0, 14));
        Lock.setText("LOCK");
        Lock.setBackground(new Color(142, 197, 237));
        Lock.setFont(new java.awt.Font("Dialog", 0, 7));
        CopyAll.setBackground(new Color(255, 202, 122));
        CopyAll.setFont(new java.awt.Font("Dialog", 0, 7));
        CopyAll.setMaximumSize(new Dimension(79, 15));
        CopyAll.setMinimumSize(new Dimension(79, 15));
        CopyAll.setPreferredSize(new Dimension(79, 15));
        CopyAll.setMargin(new Insets(0, 14, 0, 14));
        CopyAll.setText("COPY ALL");
        CopyAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CopyAll_actionPerformed(e);
            }
        });
        jPanel1.setLayout(gridBagLayout1);
        jPanel1.setMinimumSize(new Dimension(188, 7));
        jPanel1.setPreferredSize(new Dimension(188, 11));
        DontClear.setFont(new java.awt.Font("Dialog", 0, 7));
        DontClear.setBackground(new Color(108, 230, 142));
        DontClear.setText("DONT CLEAR");
        DontClear.setMargin(new Insets(0, 14, 0, 14));
        LineCount.setText("0000");
        Paste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Paste_actionPerformed(e);
            }
        });
        Paste.setText("PASTE");
        Paste.setMargin(new Insets(0, 5, 0, 5));
        Paste.setPreferredSize(new Dimension(79, 15));
        Paste.setMinimumSize(new Dimension(79, 15));
        Paste.setMaximumSize(new Dimension(79, 15));
        Paste.setFont(new java.awt.Font("Dialog", 0, 7));
        Paste.setBackground(new Color(255, 236, 122));
        Text.setFont(new java.awt.Font("Monospaced", 0, 12));
        this.add(TextScrollPane, BorderLayout.CENTER);
        TextScrollPane.getViewport().add(Text, null);
        this.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(Clear, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(Lock, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 2));
        jPanel1.add(DontClear, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(LineCount, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        jPanel1.add(Paste, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(CopyAll, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                                                    ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -1, 0));
    }
    public int LineCountLimit=4000;
    JButton Paste = new JButton();
    public void append(final Object what) {
        append (what.toString ());
    }
    
    boolean LockState(){
        if (Lock.isSelected ()) return true;
        else return false;
    }
    void checkLock(){
        try{
            while(LockState()) {
                Sleeper.Sleep(500);
                System.out.println("Console locked.");
            }
        }catch(InterruptedException exc){
            
        }
    }
    
    public void append(final String what) {
        checkLock();
        int lines=getLineCount();
        if (lines>LineCountLimit && !DontClear.isSelected ()) Text.setText(what);
        else Text.append(what);
        
        LineCount.setText(Integer.toString(getLineCount ()));
        try{
            int i=Text.getLineCount ()-1;
            if(i<0) i=0;

            i=Text.getLineStartOffset(i);
            if(i>0) Text.setCaretPosition(i);
        }
        catch(BadLocationException bad){
            System.out.println("Bad location "+bad.getMessage());
        }       
    }
    
    public void setText(final String what) {
        Text.setText(what.toString ());
        
        LineCount.setText(Integer.toString(getLineCount ()));
        try{
            int i=Text.getLineCount ()-1;
            if(i<0) i=0;

            i=Text.getLineStartOffset(i);
            if(i>0) Text.setCaretPosition(i);
        }
        catch(BadLocationException bad){
            System.out.println("Bad location "+bad.getMessage());
        }       
    }
    
    public int getLineCount(){
        return Text.getLineCount ();
    }
    void Clear_actionPerformed(ActionEvent e) {
        Text.setText("");
    }
    private void writeObject (ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }
    private void readObject (ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }
    public void setLineCount(int newLineCount) {
        LineCountLimit=newLineCount;
    }
    public String getText() {
        return Text.getText();
    }
    public void setTabSize(int tab){
        Text.setTabSize(tab);
    }
    void CopyAll_actionPerformed(ActionEvent e) {
        StringSelection sse=null;
        Clipboard cl=null;
        
        String  t=Text.getText();
        sse=new StringSelection(t);
        cl=getToolkit().getSystemClipboard();
        cl.setContents(sse,sse);
    }
    void Paste_actionPerformed(ActionEvent e) {
        Text.paste();
    }
    public void paste(){
        Text.paste();
    }
    public void copyAll(){
        CopyAll_actionPerformed(null);
    }
    public void setWrapStyleWord(boolean newWrapStyleWord) {
        Text.setWrapStyleWord(newWrapStyleWord);
    }
    public boolean isWrapStyleWord() {
        return Text.getWrapStyleWord();
    }
    public void setLineWrap(boolean newLineWrap) {
        Text.setLineWrap(newLineWrap);
    }
    public boolean isLineWrap() {
        return Text.getLineWrap();
    }
    public void setFont(Font newFont) {
        super.setFont(newFont);
        if(Text!=null) Text.setFont(newFont);
    }
    public Font getFont() {
        if (Text==null) return super.getFont ();
        return Text.getFont();
    }

    public JTextArea getTextComponent () {
        return Text;
    }
}
