/*
 * Tests the Complex window end to end. Each test builds a fresh frame on the Swing event thread
 * and takes its plane from the content pane. It then drives the plane with button clicks and
 * synthetic mouse presses and drags, and checks point values, pixel positions, button colours and
 * a painted image. Clicks, drags and painting go through invokeAndWait, so every assertion runs
 * after the event thread has handled the action. Each frame is disposed after its test.
 */
package calvafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Opens the real window, presses its buttons and drags its points with mouse events. */
class ComplexTest {

    Complex frame;
    Complex.Plane plane;

    @BeforeEach
    void open(){
        onEdt(() -> frame = new Complex("test"));
        // This runs after invokeAndWait has returned, so the frame is fully built. It relies on
        // the plane being the first child of the content pane.
        plane = (Complex.Plane) frame.getContentPane().getComponent(0);
    }

    @AfterEach
    void close(){
        onEdt(frame::dispose);
    }

    static void onEdt(Runnable r){
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e){
            // Interruption, or an exception thrown by r, becomes a test failure instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    void click(JButton button){
        onEdt(button::doClick);
    }

    /** Presses at (x0,y0) and drags to (x1,y1), in the plane's pixels. */
    void drag(int x0, int y0, int x1, int y1){
        onEdt(() -> {
            // A single drag event carries the whole move and no release is sent, so each call to
            // drag starts with a fresh press.
            plane.dispatchEvent(new MouseEvent(plane, MouseEvent.MOUSE_PRESSED, 0,
                    InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
            plane.dispatchEvent(new MouseEvent(plane, MouseEvent.MOUSE_DRAGGED, 0,
                    InputEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false, MouseEvent.BUTTON1));
        });
    }

    static void assertValue(float re, float im, Complex.Plane.Point p){
        assertEquals(re, p.value.re, 1e-4f, "real part of " + p.name);
        assertEquals(im, p.value.im, 1e-4f, "imaginary part of " + p.name);
    }

    /** Asserts that r solves r^2 + a*r + b = 0. */
    static void assertRoot(Complex.Plane.Compl r, Complex.Plane.Compl a, Complex.Plane.Compl b){
        // Expands (x+iy)^2 + a(x+iy) + b into real and imaginary parts and requires the modulus of
        // the residual to be at most 1e-3.
        double re = r.re * r.re - r.im * r.im + a.re * r.re - a.im * r.im + b.re;
        double im = 2 * r.re * r.im + a.re * r.im + a.im * r.re + b.im;
        assertEquals(0, Math.hypot(re, im), 1e-3);
    }

    void assertOnlyActive(JButton active){
        // Every button other than active must show inactiveColor.
        for (JButton button : frame.buttonList){
            assertEquals(button == active ? frame.activeColor : frame.inactiveColor,
                    button.getBackground(), button.getText());
        }
    }

    @Test
    void startsInAdditionWithResultAtAPlusB(){
        assertTrue(frame.isShowing());
        assertEquals(600, plane.getWidth());
        assertEquals(600, plane.getHeight());
        assertOnlyActive(frame.sumButton);
        assertValue(-1, 1, plane.one);
        // These values, with A at -1-1i on pixel (200,400), imply 100 pixels per unit, the origin
        // at (300,300) and y growing downward. For example, (200-300)/100 = -1 and (300-200)/100 =
        // 1. This puts B = 2i at (300,100).
        assertEquals(200, plane.one.position.x);
        assertEquals(200, plane.one.position.y);
    }

    @Test
    void additionFollowsDraggedA(){
        // A moves to 0.5-0.5i, so A+B = 0.5+1.5i, which lands on pixel (350,150).
        drag(200, 400, 350, 350);
        assertValue(0.5f, -0.5f, plane.a);
        assertValue(0.5f, 1.5f, plane.one);
        assertEquals(350, plane.one.position.x);
        assertEquals(150, plane.one.position.y);
    }

    @Test
    void multiplicationShowsProduct(){
        click(frame.multButton);
        assertOnlyActive(frame.multButton);
        // (-1-i)(2i) = -2i+2 = 2-2i.
        assertValue(2, -2, plane.one);
    }

    @Test
    void reciprocalHidesBUntilAnotherMode(){
        click(frame.recipButton);
        assertOnlyActive(frame.recipButton);
        // 1/(-1-i) = (-1+i)/2. The press at B's pixel then moves nothing, and leaving this mode
        // puts B back exactly once.
        assertValue(-0.5f, 0.5f, plane.one);
        assertFalse(plane.allPoints.contains(plane.b));
        drag(300, 100, 400, 300);
        assertValue(0, 2, plane.b);
        click(frame.sumButton);
        assertEquals(1, Collections.frequency(plane.allPoints, plane.b));
    }

    @Test
    void quadraticRootsSolveEquationAndFollowA(){
        click(frame.quadButton);
        assertOnlyActive(frame.quadButton);
        assertTrue(plane.allPoints.contains(plane.two));
        assertRoot(plane.one.value, plane.a.value, plane.b.value);
        assertRoot(plane.two.value, plane.a.value, plane.b.value);
        // A moves from (200,400) to (250,450), so its value becomes -0.5-1.5i.
        drag(200, 400, 250, 450);
        assertValue(-0.5f, -1.5f, plane.a);
        assertRoot(plane.one.value, plane.a.value, plane.b.value);
        assertRoot(plane.two.value, plane.a.value, plane.b.value);
    }

    @Test
    void draggingARootSetsCoefficients(){
        click(frame.quadButton);
        Complex.Plane.Compl two = plane.two.value;
        // The first root is dragged to 1+i, and the assertions take the second root as unchanged.
        // By a = -(r1+r2) and b = r1*r2, b = (1+i)(two) = (two.re-two.im) + i(two.re+two.im).
        drag(plane.one.position.x, plane.one.position.y, 400, 200);
        assertValue(1, 1, plane.one);
        assertValue(-(1 + two.re), -(1 + two.im), plane.a);
        assertValue(two.re - two.im, two.re + two.im, plane.b);
        // A's pixel position must be recomputed from its new value.
        assertEquals(plane.a.value.toPosition().x, plane.a.position.x);
    }

    @Test
    void pressesOffPointsAndOnResultsDragNothing(){
        drag(300, 100, 300, 300);
        // B is now 0, so the result lies on A: the press must still take A.
        drag(200, 400, 350, 350);
        // (550,550) holds no point, so this drag must leave every value unchanged.
        drag(550, 550, 250, 250);
        assertValue(0.5f, -0.5f, plane.a);
        assertValue(0, 0, plane.b);
        assertValue(0.5f, -0.5f, plane.one);
    }

    @Test
    void dragIntoMarginLeavesPoint(){
        // x = 3 lies in the margin, so A keeps both its value and its pixel.
        drag(200, 400, 3, 300);
        assertValue(-1, -1, plane.a);
        assertEquals(200, plane.a.position.x);
        assertEquals(400, plane.a.position.y);
    }

    @Test
    void reciprocalOfZeroIsNotDrawn(){
        click(frame.recipButton);
        // A is dragged to pixel (300,300), which is value 0, so the result has no finite
        // reciprocal.
        drag(200, 400, 300, 300);
        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            Graphics2D g = image.createGraphics();
            plane.paint(g);
            g.dispose();
        });
        // A NaN value lands on pixel (0,0); (5,1) lies inside the disc that would be drawn there.
        assertEquals(plane.light.getRGB(), image.getRGB(5, 1));
    }

    @Test
    void principalRootTakesBothBranches(){
        // For -4 the root taken is 2i. For 3+4i it is 2+i, since (2+i)^2 = 4-1+4i.
        Complex.Plane.Compl negative = plane.principal(plane.new Compl(-4, 0));
        assertEquals(0, negative.re, 1e-6f);
        assertEquals(2, negative.im, 1e-6f);
        Complex.Plane.Compl general = plane.principal(plane.new Compl(3, 4));
        assertEquals(2, general.re, 1e-6f);
        assertEquals(1, general.im, 1e-6f);
    }
}
