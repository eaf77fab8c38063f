import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/******************************************************************************
 * TexturePanel.java
 * ------------------------
 * Purpose: Panel used to display and repeat the texture
 *****************************************************************************/
class TexturePanel extends JPanel
{
  private BufferedImage image;
  private int count = 0;
  private boolean[][] drawArray;
  public TexturePanel()
  {
    repaint();
  }
  public void paint(Graphics g)
  {
    super.paintComponent(g);
    if(image != null)
      paintImage(g);
    try
    {
      Thread.sleep(50);
    }
    catch(Exception e)
    {}
    // Each paint asks for another after about 50 ms, so new images and shuffles appear without
    // outside repaint calls.
    repaint();
  }
  
  /**Set the image to be displayed in the panel
   * @param image Image to be displayed*/
  public void setImage(BufferedImage image)
  {
    this.image = image;
  }
  /**Shuffle the image*/
  public void randomize()
  {
    // A new 30 by 30 pattern is made on every call, with each tile shown about half the time.
    drawArray = new boolean[30][30];
    for(int x = 0; x < drawArray.length; x++)
      for(int y = 0; y < drawArray[0].length; y++)
        drawArray[x][y] = Math.random() > 0.5;
  }
  /**Draw the image*/
  public void paintImage(Graphics g)
  {
    int width = image.getWidth();
    int height = image.getHeight();
    //Tile image
    if(drawArray == null)
      for(int x = 0; x < 30; x++) 
        for(int y = 0; y < 30; y++)
          g.drawImage(image, width * x, height * y, null);
    //Shuffle image
    else
      for(int x = 0; x < drawArray.length; x++) 
        for(int y = 0; y < drawArray[0].length; y++)
          if(drawArray[x][y])
            g.drawImage(image, width * x, height * y, null);
  }
}
