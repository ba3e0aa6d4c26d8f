/*
 * Writes a set of example diagrams to disk and shows a window of image buttons, one per example,
 * that reopen them. main first calls generateViewFiles, which builds each example from a list of
 * zones, turns it through ResultDirector into an AEDView and serializes that view into a .view
 * file in the working directory. It then lays out ten buttons whose icons are classpath images,
 * and each button's listener passes a fixed file name to setOff. setOff deserializes the AEDViews
 * in that file and starts a SmoothingDemo for each, so the buttons rely on generateViewFiles
 * having written to the same working directory. All members are static, and the frame itself holds
 * no state.
 */
package rwd.views.smoother;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.concretesyntax.eulerdiagram.ContourPolygonSet;
import rwd.gui.StaticObjects;
import rwd.views.abstracttoconcrete.converting.CompositeResult;
import rwd.views.abstracttoconcrete.converting.Diamond;
import rwd.views.abstracttoconcrete.converting.Result;
import rwd.views.abstracttoconcrete.converting.ResultDirector;

/**
 * used to display the several demo examples, so one of them can 
 * be clicked, which loads up the appropriate file in another
 * copy of the smoothing interface
 */

public class SmoothingDemoExampleGetter extends JFrame {

    /**
     * Builds the selection window from classpath resources. The .view files are first rewritten
     * into the working directory, where setOff reads them back.
     */
    public static void main(String[] args) {
         
            // generate the view files: abstract diagram -> view object
            generateViewFiles();
        
            StaticObjects.setFontSize(14);
            SmoothingDemoExampleGetter frame = new SmoothingDemoExampleGetter();
            frame.setTitle("select examples");
            
            GridBagLayout myLayout= new GridBagLayout();
            frame.getContentPane().setLayout(myLayout);
            // One GridBagConstraints object serves every button. Reusing it works because
            // setConstraints stores a copy, so later changes to gridx and gridy do not move
            // buttons already placed.
            GridBagConstraints myConstraints = new GridBagConstraints();
            // These insets stay on the shared constraints, so every one of the ten buttons gets
            // two pixels of padding on each side.
            myConstraints.insets = new Insets(2,2,2,2);              
            
            // the ContourPolygonSet instance is only used to reach a class loader
            // that can find the example resources

            // insert button 1
            URL url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("Venn1.gif");  
                
            // The icon comes from a classpath image, while the listener below names the matching
            // .view file in the working directory, so picture and loaded data are paired only by
            // these two literal names.
            JButton b = new JButton(new ImageIcon(url));
            // The listener reads the file anew at each click, so clicking the same button twice
            // deserializes fresh objects and opens a second, separate set of demos.
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("Venn1.view");
                };
            });
            
            // Buttons alternate between column 0 and column 1, two per row.
            myConstraints.gridx=0;myConstraints.gridy=0;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b); 
            // insert button 2
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("Venn2.gif");  
                
            b = new JButton(new ImageIcon(url));
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("Venn2.view");
                };
            });
            
            myConstraints.gridx=1;myConstraints.gridy=0;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);
            // insert button 3
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("a_ab_b_bc_c.gif");  
                
            b = new JButton(new ImageIcon(url));
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("a_ab_b_bc_c.view");
                };
            });
                        // The row jumps from 0 to 2, but GridBagLayout gives a row with no
                        // components no height, so the ten buttons still show as five rows of two
                        // with no gap.
                        myConstraints.gridx=0;myConstraints.gridy=2;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);  
            // insert button 4
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("a_ab_b_abc_ac.gif");  
                
            b = new JButton(new ImageIcon(url));            
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("a_ab_b_abc_ac.view");
                };
            });
                        myConstraints.gridx=1;myConstraints.gridy=2;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);  
            // insert button 5
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("a_ab_b_bc_c_bcd_cd.gif");  
                
            b = new JButton(new ImageIcon(url));
            
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("a_ab_b_bc_c_bcd_cd.view");
                };
            });
                        myConstraints.gridx=0;myConstraints.gridy=3;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);  
            // insert button 6
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("a_ab_b_bc_c_cd_d.gif");  
                
            b = new JButton(new ImageIcon(url));               
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("a_ab_b_bc_c_cd_d.view");
                };
            });
                        myConstraints.gridx=1;myConstraints.gridy=3;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);  
            // insert button 7
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("a_ab_abc_bc_b_bd_d.gif");  
                
            b = new JButton(new ImageIcon(url));            
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("a_ab_abc_bc_b_bd_d.view");
                };
            });
                            myConstraints.gridx=0;myConstraints.gridy=4;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);    
        
            // insert button 8
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("a_ab_b_bc_c_bd_d.gif");  
                
            b = new JButton(new ImageIcon(url));            
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("a_ab_b_bc_c_bd_d.view");
                };
            });
                            myConstraints.gridx=1;myConstraints.gridy=4;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);    
        
            // insert button 9
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("Venn3.gif");  
                
            b = new JButton(new ImageIcon(url));
           
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("Venn3.view");
                };
            });
                        // The last row holds the two full Venn examples, whose files are built
                        // from 8 and 16 zones.
                        myConstraints.gridx=0;myConstraints.gridy=5;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);   
            // insert button 10
            url
                = new ContourPolygonSet(new Vector()).getClass().getClassLoader().getResource("Venn4.gif");  
                
            b = new JButton(new ImageIcon(url));
           
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setOff("Venn4.view");
                };
            });
                        myConstraints.gridx=1;myConstraints.gridy=5;
            myLayout.setConstraints(b,myConstraints);
            frame.getContentPane().add(b);   
            
            
       // pack sizes the frame to the buttons' preferred sizes, which here follow the icon images,
       // before it is shown.
       frame.pack();
       frame.show();
       // Closing this selection window exits the JVM, which also ends every SmoothingDemo opened
       // from it.
       frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    
    /**
     * Reads every AEDView serialized in the named file and opens one SmoothingDemo for each.
     * Venn1.view holds the same view twice, so it opens two demos.
     */
    public static void setOff(String fileName){
        // read the appropriate file and start a demo for each view object in it
        ObjectInputStream obin=null;
        // Opening fails when the file is missing, for example if generateViewFiles could not write
        // it; both failures are only printed and leave obin null.
        try{
            // the file generateViewFiles wrote in the working directory
            obin = new ObjectInputStream(new FileInputStream(fileName));
        }
        catch (FileNotFoundException e){say("file not found "+e);}
        catch (IOException e){say("io problem "+e);}            
        // Without a stream nothing is read and no demo starts.
        if(obin==null) return;
        
        // The loop's only exit is the IOException branch: at the end of the stream readObject
        // throws EOFException, which is an IOException. For Venn1.view two reads succeed and the
        // third ends the loop, so two demos start; for each other file one read succeeds and one
        // demo starts.
        while(true){
            AEDView viewObject=null;
            try{
                Object o = obin.readObject();
                // The cast expects each object in the file to be an AEDView, which matches the
                // files generateViewFiles writes.
                viewObject=(AEDView)o;
            }
            catch (OptionalDataException e){say("in setOff: optional data exception ???");}
            catch (ClassNotFoundException e){say("in setOff: class not found "+e);}
            catch (IOException e){say("in setoff: io exception "+e+" indicates last object");break;}
            
            // set off a smoothing demo with that view
            new SmoothingDemo(viewObject,true);
            
        }
    }
    
    /**
     * Prints diagnostics to standard output; setOff uses it for every failure it reports.
     */
    public static void say(String s){System.out.println(s);}
    
    /**
     * Rebuilds all ten .view files at each call, and FileOutputStream truncates any file already
     * there. Each example follows the same steps: clear the shared zones vector, add one Zone per
     * region, wrap them in a UnitaryDiagram, let ResultDirector produce a Result and serialize
     * that result's AEDView. Within one example the second argument to getZoneFor is always the
     * same string holding all the letters used, and the first argument names the zone, with the
     * empty string as the first zone of every example.
     */
    public static void generateViewFiles(){
        // generates files with view objects for each of the examples
        
        System.out.println("generating view files");
        
       // One try covers all examples, so an exception in any of them is printed and every file
       // after it is left unwritten, while files already written stay.
       try {
            
            Vector zones = new Vector();
            UnitaryDiagram ud;
            ObjectOutputStream oos;
            AEDView aedv;
            // one contour
            zones.clear();           
            // The one-letter example has two zones, "" and "a".
            zones.add(Zone.getZoneFor("","a"));
            zones.add(Zone.getZoneFor("a","a"));
            ud = new UnitaryDiagram(zones,"V1");
            Result r = new ResultDirector().makeResult(ud);
            // Unlike the other examples, this result is cast to Diamond rather than
            // CompositeResult; a result of another type would raise ClassCastException into the
            // outer catch and stop all remaining files.
            aedv = ((Diamond)r).getAEDV();
            
            oos = new ObjectOutputStream(new FileOutputStream("Venn1.view"));            
            oos.writeObject(aedv);
            // Writing the same object twice in one stream makes the second write a back-reference,
            // so reading the file yields the same AEDView instance twice and the two demos from
            // Venn1.view share it.
            oos.writeObject(aedv);		       
            oos.close();       
           
            // Venn diagram on two contours
            zones.clear();
            // Four zones, every subset of {a, b}: 2^2 = 4.
            zones.add(Zone.getZoneFor("","ab"));
            zones.add(Zone.getZoneFor("a","ab"));
            zones.add(Zone.getZoneFor("b","ab"));
            zones.add(Zone.getZoneFor("ab","ab"));
            ud = new UnitaryDiagram(zones,"V2");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();
            oos = new ObjectOutputStream(new FileOutputStream("Venn2.view"));
            oos.writeObject(aedv);
            oos.close(); 	
            
            // zones a, ab, b, bc, c
            zones.clear();
            // Six of the eight possible zones over a, b, c; the file name lists the non-empty ones
            // in the order they are added.
            zones.add(Zone.getZoneFor("","abc"));
            zones.add(Zone.getZoneFor("a","abc"));
            zones.add(Zone.getZoneFor("ab","abc"));
            zones.add(Zone.getZoneFor("b","abc"));
            zones.add(Zone.getZoneFor("bc","abc"));            
            zones.add(Zone.getZoneFor("c","abc"));
            ud = new UnitaryDiagram(zones,"ud");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();
            oos = new ObjectOutputStream(new FileOutputStream("a_ab_b_bc_c.view"));
            oos.writeObject(aedv);
            oos.close(); 	
            
            // zones a, ab, b, abc, ac
            zones.clear();
            zones.add(Zone.getZoneFor("","abc"));
            zones.add(Zone.getZoneFor("a","abc"));
            zones.add(Zone.getZoneFor("ab","abc"));
            zones.add(Zone.getZoneFor("b","abc"));
            zones.add(Zone.getZoneFor("abc","abc"));            
            zones.add(Zone.getZoneFor("ac","abc"));
            ud = new UnitaryDiagram(zones,"ud");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();
            oos = new ObjectOutputStream(new FileOutputStream("a_ab_b_abc_ac.view"));
            oos.writeObject(aedv);
            oos.close(); 	
            
            // zones a, ab, b, bc, c, bcd, cd
            zones.clear();
            // Eight zones over four letters, in which d appears only together with c, in bcd and
            // cd.
            zones.add(Zone.getZoneFor("","abcd"));
            zones.add(Zone.getZoneFor("a","abcd"));
            zones.add(Zone.getZoneFor("ab","abcd"));
            zones.add(Zone.getZoneFor("b","abcd"));
            zones.add(Zone.getZoneFor("bc","abcd"));           
            zones.add(Zone.getZoneFor("c","abcd"));
            zones.add(Zone.getZoneFor("bcd","abcd"));
            zones.add(Zone.getZoneFor("cd","abcd"));
            ud = new UnitaryDiagram(zones,"ud");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();
            oos = new ObjectOutputStream(new FileOutputStream("a_ab_b_bc_c_bcd_cd.view"));
            oos.writeObject(aedv);
            oos.close(); 	
           
            // zones a, ab, b, bc, c, cd, d
            zones.clear();
            zones.add(Zone.getZoneFor("","abcd"));
            zones.add(Zone.getZoneFor("a","abcd"));
            zones.add(Zone.getZoneFor("ab","abcd"));
            zones.add(Zone.getZoneFor("b","abcd"));
            zones.add(Zone.getZoneFor("bc","abcd"));            
            zones.add(Zone.getZoneFor("c","abcd"));
            zones.add(Zone.getZoneFor("cd","abcd"));
            zones.add(Zone.getZoneFor("d","abcd"));
            ud = new UnitaryDiagram(zones,"ud");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();
            oos = new ObjectOutputStream(new FileOutputStream("a_ab_b_bc_c_cd_d.view"));
            oos.writeObject(aedv);
            oos.close(); 	
            
            // zones a, ab, abc, bc, b, bd, d
            zones.clear();
            // The zones are added in the order a, ab, abc, bc, b, bd, d, matching the file name
            // rather than the a, ab, b order used in the other examples.
            zones.add(Zone.getZoneFor("","abcd"));
            zones.add(Zone.getZoneFor("a","abcd"));
            zones.add(Zone.getZoneFor("ab","abcd"));
            zones.add(Zone.getZoneFor("abc","abcd"));
            zones.add(Zone.getZoneFor("bc","abcd"));            
            zones.add(Zone.getZoneFor("b","abcd"));
            zones.add(Zone.getZoneFor("bd","abcd"));
            zones.add(Zone.getZoneFor("d","abcd"));
            ud = new UnitaryDiagram(zones,"ud");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();           
            oos = new ObjectOutputStream(new FileOutputStream("a_ab_abc_bc_b_bd_d.view"));
            oos.writeObject(aedv);
            oos.close(); 	
           
            // zones a, ab, b, bc, c, bd, d
            zones.clear();
            zones.add(Zone.getZoneFor("","abcd"));
            zones.add(Zone.getZoneFor("a","abcd"));
            zones.add(Zone.getZoneFor("ab","abcd"));
            zones.add(Zone.getZoneFor("b","abcd"));
            zones.add(Zone.getZoneFor("bc","abcd"));            
            zones.add(Zone.getZoneFor("c","abcd"));
            zones.add(Zone.getZoneFor("bd","abcd"));
            zones.add(Zone.getZoneFor("d","abcd"));
            ud = new UnitaryDiagram(zones,"ud");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();
            oos = new ObjectOutputStream(new FileOutputStream("a_ab_b_bc_c_bd_d.view"));
            oos.writeObject(aedv);
            oos.close(); 	
            
            // create the Venn 3 value
            zones.clear();
            // All eight subsets of {a, b, c}, 2^3 = 8.
            zones.add(Zone.getZoneFor("","abc"));
            zones.add(Zone.getZoneFor("a","abc"));
            zones.add(Zone.getZoneFor("ab","abc"));
            zones.add(Zone.getZoneFor("b","abc"));
            zones.add(Zone.getZoneFor("bc","abc"));            
            zones.add(Zone.getZoneFor("c","abc"));
            zones.add(Zone.getZoneFor("ac","abc"));
            zones.add(Zone.getZoneFor("abc","abc"));
            ud = new UnitaryDiagram(zones,"ud");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();
            oos = new ObjectOutputStream(new FileOutputStream("Venn3.view"));
            oos.writeObject(aedv);
            oos.close(); 	
            
            
            // create the Venn 4 value
            zones.clear();
            // All sixteen subsets of {a, b, c, d}, 2^4 = 16, added by size: the empty one, four
            // single letters, six pairs, four triples and abcd.
            zones.add(Zone.getZoneFor("","abcd"));
            zones.add(Zone.getZoneFor("a","abcd"));
            zones.add(Zone.getZoneFor("b","abcd"));
            zones.add(Zone.getZoneFor("c","abcd"));
            zones.add(Zone.getZoneFor("d","abcd"));
            zones.add(Zone.getZoneFor("ab","abcd"));
            zones.add(Zone.getZoneFor("ac","abcd"));
            zones.add(Zone.getZoneFor("ad","abcd"));
            zones.add(Zone.getZoneFor("bc","abcd"));
            zones.add(Zone.getZoneFor("bd","abcd"));
            zones.add(Zone.getZoneFor("cd","abcd"));
            zones.add(Zone.getZoneFor("abc","abcd"));
            zones.add(Zone.getZoneFor("abd","abcd"));
            zones.add(Zone.getZoneFor("acd","abcd"));
            zones.add(Zone.getZoneFor("bcd","abcd"));
            zones.add(Zone.getZoneFor("abcd","abcd"));
           
            ud = new UnitaryDiagram(zones,"ud");
            r = new ResultDirector().makeResult(ud);
            aedv = ((CompositeResult)r).getAEDV();
            oos = new ObjectOutputStream(new FileOutputStream("Venn4.view"));
            oos.writeObject(aedv);
            oos.close(); 	
            
        }catch(Exception e){e.printStackTrace();}
    }
    
}
