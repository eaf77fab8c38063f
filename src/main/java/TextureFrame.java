import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/******************************************************************************
 * TextureFrame.java
 * ------------------------
 * Purpose: The TextureFrame creates the GUI for the program
 *****************************************************************************/
class TextureFrame extends JFrame implements ActionListener
{
  //TexturePanel where the texture is displayed
  private TexturePanel texturePanel;
  private JMenuItem loadItem; 
  private JMenuItem quit;
  private JMenuItem reloadItem;
  private JMenuItem randomItem;
  private File previousFile;
  public TextureFrame()
  {
    initGUI();
  }  
  public void initGUI()
  {
    setTitle("Texturizer for Grow");
    texturePanel = new TexturePanel();
    setLayout(new GridLayout(1, 1));
    add(texturePanel);
    JMenuBar menuBar = new JMenuBar();
    JMenu menu = new JMenu("File");
    loadItem = new JMenuItem("Load");
    loadItem.addActionListener(this);
    randomItem = new JMenuItem("Random");
    randomItem.addActionListener(this);
    reloadItem = new JMenuItem("Reload");
    reloadItem.addActionListener(this);
    quit = new JMenuItem("Quit");
    quit.addActionListener(this);
    menu.add(loadItem);
    menu.add(reloadItem);
    menu.add(randomItem);
    menu.add(quit);
    menuBar.add(menu);
    setJMenuBar(menuBar);
  }
  
  /**Action performed for all of the menu buttons.
   * @param e ActionEvent*/
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    //Quit button
    if(src == quit)
      System.exit(0);
    //Load new texture
    else if(src == loadItem)
    {
      JFileChooser chooser = new JFileChooser();
      int returnVal = chooser.showOpenDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION)
      {
        File f = chooser.getSelectedFile();
        // The file is kept so Reload reads it from disk again and shows any edits made since.
        previousFile = f;
        loadImage(f);
      }
    }
    //Reload last texture
    else if(src == reloadItem)
    {
      loadImage(previousFile);
    }
    //Shuffle texture
    else if(src == randomItem)
    {
      System.out.println("Randomize");
      // No repaint is needed here because the panel keeps repainting itself.
      texturePanel.randomize();
    }
  }
  
  /**Loads an image into a buffered image and displays it.
   * @param f File to be loaded*/
  public void loadImage(File f)
  {
    BufferedImage img = null;
    BufferedImage trans = null;
    try
    {
      // Before the first Load, previousFile is null, so Reload makes ImageIO.read throw. If no
      // reader fits the file it returns null and getWidth throws. Either way the catch below
      // leaves the panel's current image shown.
      img = ImageIO.read(f);
      //Create buffered image with transparent background
      trans = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
      //get transparent color
      int transColor = img.getRGB(0, 0);
      // Every pixel matching the top-left corner's color is skipped, so it stays fully transparent
      // in the new ARGB image. For example, a white corner turns all white pixels clear.
      for(int x = 0; x < img.getWidth(); x++)
        for(int y = 0; y < img.getHeight(); y++)
        {
          int rgb = img.getRGB(x, y);
          if(rgb != transColor)
            trans.setRGB(x, y, rgb);
        }
      // The panel only receives the image once every pixel is copied, so it never draws a
      // half-built texture.
      texturePanel.setImage(trans);
      texturePanel.repaint();
    }
    catch(Exception e)
    {//If unable to load image, just ignore
    }
  }
}
