/*
 * Launches the program: builds the texture window, sizes it to 400 by 400 pixels and shows it.
 */
import javax.swing.JFrame;

/******************************************************************************
 * Texturizer.java
 * ------------------------
 * Purpose: Main class, just calls the TextureFrame
 *****************************************************************************/
public class Texturizer
{
  public static void main(String[] args)
  {
   TextureFrame texture = new TextureFrame();
   texture.setSize(400, 400);
   texture.setVisible(true);
   // Closing the window ends the process, as the Quit menu item does.
   texture.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);    
  }
}
