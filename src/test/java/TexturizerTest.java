/*
 * Tests the texture program by starting it as its main method does, finding its window and driving
 * the File menu items on the event thread. Before each test a fresh window is opened and a
 * temporary 2 by 2 PNG is written; after it the window is disposed and the file deleted. Tests
 * paint the panel into offscreen images and check single pixels, while Quit and window closing are
 * checked by running this class's own main in a child JVM and reading its exit code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**Drives the window that Texturizer.main opens through its File menu.*/
public class TexturizerTest
{
  /**
   * Opaque ARGB values, matching what getRGB returns for pixels read back from the images.
   */
  private static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
  private TextureFrame frame;
  private TexturePanel panel;
  private File image;

  @Before
  public void start() throws Exception
  {
    frame = open();
    // The panel must be the content pane's first component, or this cast throws.
    panel = (TexturePanel) frame.getContentPane().getComponent(0);
    image = File.createTempFile("texture", ".png");
    writeImage(RED);
  }

  @After
  public void stop() throws Exception
  {
    SwingUtilities.invokeAndWait(frame::dispose);
    image.delete();
  }

  /**Opens the program as its main method does and returns its window.*/
  private static TextureFrame open()
  {
    // Windows disposed by earlier tests still appear in getFrames, so only a displayable
    // TextureFrame counts as the new one.
    Texturizer.main(new String[0]);
    for(Frame f : Frame.getFrames())
      if(f instanceof TextureFrame && f.isDisplayable())
        return (TextureFrame) f;
    throw new AssertionError("no window");
  }

  /**Writes a 2 by 2 image: white corners on the left, the given colour and blue on the right.*/
  private void writeImage(int topRight) throws Exception
  {
    BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
    // With scansize 2 the array fills row by row: (0,0) and (0,1) white, (1,0) the given colour,
    // (1,1) blue.
    img.setRGB(0, 0, 2, 2, new int[] {WHITE, topRight, WHITE, BLUE}, 0, 2);
    ImageIO.write(img, "png", image);
  }

  /**
   * Clicks every File item with the given text; if none matches, nothing happens.
   */
  private static void click(TextureFrame frame, String item) throws Exception
  {
    JMenu menu = frame.getJMenuBar().getMenu(0);
    for(int i = 0; i < menu.getItemCount(); i++)
      if(menu.getItem(i).getText().equals(item))
        SwingUtilities.invokeLater(menu.getItem(i)::doClick);
    // Waits until the events queued before this empty task have been handled.
    SwingUtilities.invokeAndWait(() -> {});
  }

  /**Clicks Load and chooses the file in the chooser that it opens.*/
  private void load(File f) throws Exception
  {
    click(frame, "Load");
    JFileChooser chooser = null;
    // Polls every 50 ms, up to 200 times or about 10 seconds, for a showing window other than the
    // frame that holds a chooser; if none appears, c stays null and the call below fails.
    for(int i = 0; chooser == null && i < 200; i++)
    {
      Thread.sleep(50);
      for(Window w : Window.getWindows())
        if(w.isShowing() && w != frame)
          chooser = find(w);
    }
    JFileChooser c = chooser;
    // approveSelection accepts the chosen file as if the user pressed the approve button.
    SwingUtilities.invokeAndWait(() -> { c.setSelectedFile(f); c.approveSelection(); });
    SwingUtilities.invokeAndWait(() -> {});
  }

  /**
   * Depth-first search returning c itself or the first chooser found below it, else null.
   */
  private static JFileChooser find(Container c)
  {
    JFileChooser found = c instanceof JFileChooser ? (JFileChooser) c : null;
    for(Component child : c.getComponents())
      if(found == null && child instanceof Container)
        found = find((Container) child);
    return found;
  }

  /**Paints the panel's 30 by 30 tiles of the 2 by 2 image into a clear image.*/
  private BufferedImage tiles() throws Exception
  {
    // Starts fully transparent, so pixels the panel leaves alone read as 0.
    BufferedImage out = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
    SwingUtilities.invokeAndWait(() -> panel.paintImage(out.getGraphics()));
    return out;
  }

  @Test
  public void startOpensWindowWithFileMenu()
  {
    assertEquals(new Dimension(400, 400), frame.getSize());
    JMenu menu = frame.getJMenuBar().getMenu(0);
    String items = menu.getText() + ":";
    for(int i = 0; i < menu.getItemCount(); i++)
      items += " " + menu.getItem(i).getText();
    assertEquals("File: Load Reload Random Quit", items);
  }

  @Test
  public void loadClearsCornerColourAndTilesImage() throws Exception
  {
    load(image);
    BufferedImage shown = tiles();
    // The white corner pixel is drawn as clear, while (59,59) is the blue corner of the last tile.
    assertEquals(0, shown.getRGB(0, 0));
    assertEquals(RED, shown.getRGB(1, 0));
    assertEquals(BLUE, shown.getRGB(59, 59));
    // A file that is not an image leaves the earlier picture in place.
    load(Files.writeString(Files.createTempFile("texture", ".txt"), "no image").toFile());
    assertEquals(RED, tiles().getRGB(1, 0));
  }

  @Test
  public void reloadDrawsNothingBeforeLoadThenReadsEditedFile() throws Exception
  {
    click(frame, "Reload");
    BufferedImage blank = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
    SwingUtilities.invokeAndWait(() -> panel.paint(blank.getGraphics()));
    // Before any Load, the pixel shows only the panel's background.
    assertEquals(panel.getBackground().getRGB(), blank.getRGB(1, 0));
    load(image);
    // Reload must reread the file from disk, so the changed top-right pixel shows as green.
    writeImage(GREEN);
    click(frame, "Reload");
    assertEquals(GREEN, tiles().getRGB(1, 0));
  }

  @Test
  public void randomDrawsAboutHalfTheTilesAnewEachClick() throws Exception
  {
    load(image);
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush makes each println reach the buffer at once; the original stream is restored in
    // finally even if an assertion fails.
    System.setOut(new PrintStream(printed, true));
    try
    {
      click(frame, "Random");
      String first = drawnTiles();
      click(frame, "Random");
      assertNotEquals(first, drawnTiles());
    }
    finally
    {
      System.setOut(out);
    }
    // Carriage returns are dropped so the check passes with either line separator.
    assertEquals("Randomize\nRandomize\n", printed.toString().replace("\r", ""));
  }

  /**Marks each tile that shows, checking that about half of the 900 do.*/
  private String drawnTiles() throws Exception
  {
    BufferedImage shown = tiles();
    String marks = "";
    for(int x = 0; x < 30; x++)
      for(int y = 0; y < 30; y++)
        marks += shown.getRGB(2 * x + 1, 2 * y) == RED ? "#" : ".";
    long drawn = marks.chars().filter(c -> c == '#').count();
    // Half of 900 is 450, so the drawn count must lie strictly between 350 and 550.
    assertTrue("tiles drawn: " + drawn, drawn > 350 && drawn < 550);
    return marks;
  }

  @Test
  public void quitAndClosingTheWindowExitWithZero() throws Exception
  {
    for(String how : new String[] {"Quit", "close"})
    {
      // Runs the same JVM and class path with this class as the main class and the mode as its
      // argument.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
          System.getProperty("java.class.path"), "TexturizerTest", how).inheritIO().start();
      boolean ended = p.waitFor(30, TimeUnit.SECONDS);
      // Kills a child that outlived the timeout so no process lingers.
      p.destroyForcibly();
      // Checked before exitValue, which throws while the process is still running.
      assertTrue(how + " did not end the program", ended);
      assertEquals(0, p.exitValue());
    }
  }

  /**Child program: starts Texturizer, then clicks Quit or closes its window.*/
  public static void main(String[] args) throws Exception
  {
    TextureFrame frame = open();
    if(args[0].equals("Quit"))
      click(frame, "Quit");
    else
      SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
  }
}
