/*
 * Draws an interactive complex plane where points A and B can be dragged and a red result point is
 * recomputed from them as A+B, A*B, 1/A, or the two roots of x^2+A*x+B=0. The outer frame builds
 * the four buttons and registers the inner Plane as their action listener. Plane keeps the points
 * in a list, turns mouse drags into complex values through Position and Compl, and calls compute()
 * after each change to redraw. In quadratic mode the dependency runs both ways: dragging a
 * coefficient recomputes the roots, and dragging a root recomputes the coefficients.
 */
package calvafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

class Complex extends JFrame {
    
    JButton sumButton = new JButton("Addition A+B");
    JButton multButton = new JButton("Multiplication A*B");
    JButton quadButton = new JButton("Quadratic Equation X^2+A*X+B=0");
    JButton recipButton = new JButton("Reciprocal 1/A");
    /**
     * Holds the same buttons as the fields above, so the loops in the constructor and in
     * actionPerformed can reset colours and attach listeners; a button left out here would get
     * neither.
     */
    JButton[] buttonList={sumButton, multButton, recipButton, quadButton};
    enum Operation {SUM, MULT, QUAD, RECIP};
    /**
     * Stays null until Plane's constructor calls switchToSum, so the switch methods' comparisons
     * against RECIP and QUAD are false on that first call.
     */
    Operation currentOp;
    
    final Color inactiveColor = Color.WHITE;
    final Color activeColor = Color.yellow;

    
    Complex(String title){
        super(title);
        Plane p;
        // The Plane is built before the loop so that it can be each button's listener; its
        // constructor can read buttonList because field initializers run before this body.
        p = new Plane();
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridLayout(2,2));
        for (JButton b : buttonList){
            buttonsPanel.add(b);
            b.addActionListener(p);
        }
        Container thePane=getContentPane();
        thePane.setLayout(new BorderLayout()); 
        thePane.add(p);
        thePane.add(buttonsPanel, BorderLayout.NORTH);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // pack sizes the frame from Plane's rigid area (600 by 600 pixels) plus the button grid.
        pack();
        setVisible(true); 
    }

    public static void main(String[] args){
        new Complex("Complex Numbers");
    }
    
  class Plane extends JPanel implements ActionListener, MouseListener, MouseMotionListener{
        final Color light= new Color(220,220,220);
        final int SCALE = 100;
        final int REAL_UNITS=6;
        final int IMAG_UNITS=6;
        Point current=null;
        
        ArrayList<Point> allPoints = new ArrayList<>();
        Point a, b, one, two;  // "a" and "b" could each be either or both 
                               // of the arguments for the binary ops and for 
                               // the coefficients for the quadratic equation;
                               // "one" is the result for the two binary ops 
                               // and "one" and "two" are the two roots of the 
                               // quadratic equation
        
        public Plane(){
            setLayout(new BorderLayout());
            // The rigid area only fixes the panel's preferred size, which is REAL_UNITS*SCALE by
            // IMAG_UNITS*SCALE pixels.
            add(Box.createRigidArea(new Dimension(REAL_UNITS * SCALE,IMAG_UNITS * SCALE)));
            a = new Point(new Compl(-1.0f, -1.0f),"A", Color.WHITE, true);
            b = new Point(new Compl( 0.0f,  2.0f),"B", Color.WHITE, true);
            one = new Point(new Compl( 0.0f, 0.0f), " ",  Color.RED, true);
            two = new Point(new Compl( 0.0f, 0.0f), " ",  Color.RED, true);
            allPoints.add(a);
            allPoints.add(b);
            allPoints.add(one);
            allPoints.add(two);
            
            for (JButton b : buttonList){
                b.setBackground(inactiveColor);
            }
            // Besides highlighting the sum button, this runs compute once, so the result point is
            // placed before the first paint.
            switchToSum();       // default operation
            
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        class Position {
            int x, y;
            public Position(int x, int y){
                this.x=x;
                this.y=y;
            }
            
            /**
             * Pixel (300,300) maps to 0; for example (400,100) gives 4-3=1 and -1+3=2, so 1+2i.
             * REAL_UNITS/2 and IMAG_UNITS/2 are integer divisions, which is exact here because
             * both are even.
             */
            public Compl toComplex(){
                return new Compl((float) x / SCALE - REAL_UNITS / 2,
                       (float) -y / SCALE + IMAG_UNITS / 2);
            }
        }

        class Compl {
            float re, im;
            public Compl(float r, float i){
                re=r;
                im=i;
            }

            /**
             * Inverse of toComplex, truncating to int: A = -1-i lands at (200,400). A NaN part
             * casts to 0, which validPos rejects, so such a point is not drawn.
             */
            public Position toPosition(){
                return new Position((int) (Plane.this.SCALE 
                                         * (REAL_UNITS / 2 + re)), 
                                    (int) (Plane.this.SCALE 
                                         * (IMAG_UNITS / 2 - im)));
            }
        }
        
        class Point {
            Position position;
            Compl value;
            Color color;
            String name;
            private final Font myFont = new Font("SansSerif", Font.BOLD, 12);
            boolean draggable;
            final int SIZE=8;
            
            Point(Compl v, String nam, Color col, boolean drag){
                position = v.toPosition();
                value = v;
                name = nam;
                color = col;
                draggable = drag;
            }
            
            void setC(){
                value = position.toComplex();
            }
          
            void setP(){
                position = value.toPosition();
            }
            
            /**
             * Hit test on a disc of radius SIZE pixels around the point's centre, compared in
             * squared distance to avoid a square root.
             */
            boolean isOn(Position p){
                return (p.x - position.x) * (p.x - position.x) + 
                       (p.y - position.y) * (p.y - position.y) <= SIZE * SIZE;
            }
            
            /**
             * Keeps a full SIZE margin from every panel edge, so a drawn circle never crosses the
             * border; paint and mouseDragged both rely on this check.
             */
            boolean validPos(Position p){
                return (p.x > SIZE) & (p.y > SIZE) 
                  & (p.x < REAL_UNITS * SCALE - SIZE) 
                  & (p.y < IMAG_UNITS * SCALE - SIZE);
            }
            
            void paint(Graphics g){
                if (validPos(position)){
                    g.setColor(color);
                    g.fillOval(position.x - SIZE, position.y - SIZE, 2 * SIZE, 2 * SIZE);
                    g.setColor(Color.BLACK);
                    g.drawOval(position.x - SIZE, position.y - SIZE, 2 * SIZE, 2 * SIZE);    
                    g.setFont(myFont); 
                    g.drawString(name, position.x - SIZE / 2 + 1, position.y + SIZE / 2);
                    g.setColor(Color.blue);
                    // Draws the vector from the origin at the panel centre out to the point.
                    g.drawLine(REAL_UNITS * SCALE / 2,
                               IMAG_UNITS * SCALE / 2, position.x, position.y);
                }            
            }
        }
        
        @Override
 //  a concrete method of class JPanel overridden  
        public void paintComponent(Graphics g){
            g.setColor(light);
            g.fillRect(0, 0, REAL_UNITS * SCALE, IMAG_UNITS * SCALE);
            g.setColor(Color.BLACK);
            g.drawLine(0, IMAG_UNITS * SCALE / 2, REAL_UNITS * SCALE, IMAG_UNITS * SCALE / 2);
            g.drawLine(REAL_UNITS * SCALE / 2, 0, REAL_UNITS * SCALE / 2, IMAG_UNITS * SCALE);
            g.setColor(Color.RED);
            // The box runs from 200 to 400 pixels on each axis, which is the unit circle: radius
            // 100 pixels is 1 unit.
            g.drawOval(REAL_UNITS * 2 * SCALE / 6, IMAG_UNITS * 2 * SCALE / 6, 
                       REAL_UNITS * SCALE / 3, IMAG_UNITS * SCALE / 3);
            // Points are drawn in list order, so later entries are painted over earlier ones.
            for (Point p : allPoints){
                p.paint(g);
            }
        }  
    
        @Override
        public void actionPerformed(ActionEvent e){
            // Clears every highlight first; the switch method then colours only the chosen button.
            for (JButton b : buttonList){
                b.setBackground(inactiveColor);
            } 
            if (e.getSource() == sumButton){
                switchToSum();
            } else if (e.getSource() == multButton){
                switchToMult();
            } else if (e.getSource() == quadButton){
                switchToQuad();
            } else if (e.getSource() == recipButton){
                switchToRecip();
            } 
      
        }
        
        void switchToSum(){
            // remove simply returns false when two is already absent. B is re-added only after
            // RECIP, which is the only mode that removes it, so B never appears twice in the list.
            allPoints.remove(two);
            if (currentOp == Operation.RECIP)
                allPoints.add(b);
            sumButton.setBackground(activeColor);
            // In the binary modes one is a computed result and must not be grabbed by the mouse.
            one.draggable = false;
            currentOp = Operation.SUM;
            compute();
        }
        
        
        void switchToRecip(){
            allPoints.remove(two);
            allPoints.remove(b);
            recipButton.setBackground(activeColor);
            one.draggable = false;
            currentOp = Operation.RECIP;
            compute();
        }
 
        
        void switchToMult(){
            allPoints.remove(two);
            if (currentOp == Operation.RECIP)
                allPoints.add(b);
            multButton.setBackground(activeColor);
            one.draggable = false;
            currentOp = Operation.MULT;
            compute();
       }
  
        void switchToQuad(){
            // The guard stops a repeated quad click from adding two a second time.
            if (currentOp != Operation.QUAD)
                allPoints.add(two);
            if (currentOp == Operation.RECIP)
                allPoints.add(b);
            quadButton.setBackground(activeColor);
            one.draggable = true;
            currentOp = Operation.QUAD;
            // Making A the current point sends compute into setRoots, so entering this mode
            // derives the roots from the existing A and B.
            current=a;
            compute();
        }
  
        
    void compute(){
      switch (currentOp){
        case SUM:          // one = a+b
            one.value = sum(a.value, b.value);
            one.setP();
            break;
        case MULT:         // one = a*b
            one.value = product(a.value, b.value);
            one.setP();
            break;
        case RECIP:        // one = 1/a
            one.value = reciprocal(a.value);
            one.setP();
            break;
        case QUAD:         // x^2 + ax + b = 0, a,b = coefficients, to be 
                           // computed from roots "one" and "two" when 
                           // quadratic points dragged, otherwise 
                           // "one" and "two" are the roots of quadratic 
                           // equation with coefficients from "a" and "b"
            if ((current == a) | (current == b)){
              setRoots();
            } else {
              setCoef();
            }
            break;
      }
      repaint();
    }
 
    
    Compl product(Compl c1, Compl c2){
        // For the default points, (-1-i)*(2i) gives re = 0-(-2) = 2 and im = 0+(-2) = -2, so 2-2i.
        return new Compl(c1.re * c2.re - c1.im * c2.im,
                         c1.im * c2.re + c1.re * c2.im);
    }

    Compl sum(Compl c1, Compl c2){    
        return new Compl(c1.re + c2.re,
                         c1.im + c2.im);
    }
 
    Compl diff(Compl c1, Compl c2){    
        return new Compl(c1.re - c2.re,
                         c1.im - c2.im);
    }

    Compl fourfold(Compl c){    
        return new Compl(4 * c.re, 4 * c.im);
    }

    Compl minus(Compl c){    
        return new Compl(-c.re, -c.im);
    }
 
    Compl half(Compl c){
        return new Compl(c.re / 2, c.im / 2);
    }
 
    Compl reciprocal(Compl c){
        // Multiplies the conjugate by 1/|c|^2; for example 1+i gives divisor 2, so 0.5-0.5i. For 0
        // the float divisions give NaN instead of throwing.
        float divisor = c.re * c.re + c.im * c.im;
        float re = c.re / divisor;
        float im = - c.im / divisor;
        return new Compl(re, im);
    }
 
    Compl principal(Compl c){ // principal square root
        // For a nearly real, non-positive input, the general formula would divide by sqrt(2(r+re))
        // near zero, so the root is taken directly: -4 gives 2i.
        if (Math.abs(c.im) <= 0.01 & c.re <= 0)
            return new Compl(0, (float) Math.sqrt(-c.re));
        else {
            float r = (float) Math.sqrt(c.re * c.re + c.im * c.im);
            // For 3+4i, r = 5, giving sqrt(4) = 2 and 4/sqrt(16) = 1, so 2+i, whose square is
            // 3+4i.
            return new Compl((float) Math.sqrt((r + c.re) / 2), (float) (c.im / Math.sqrt(2 * (r + c.re))));
        }
    }

    Compl discrim(Compl c1, Compl c2){
        // Returns the principal root of a^2-4b, the square root of the discriminant.
        return principal(diff(product(c1, c1), fourfold(c2)));
    }

    void setRoots(){
        // Quadratic formula (-a ∓ sqrt(a^2-4b))/2; one takes the minus sign and two takes the plus
        // sign.
        one.value = half(diff(minus(a.value), discrim(a.value, b.value)));
        two.value = half(sum(minus(a.value), discrim(a.value, b.value)));
        one.setP();
        two.setP();
    }

    void setCoef(){
        // Vieta's relations for x^2+ax+b: a = -(r1+r2) and b = r1*r2.
        a.value = minus(sum(one.value, two.value));
        b.value = product(one.value, two.value);
        a.setP();
        b.setP();
    }

 
    @Override
    public void mousePressed(MouseEvent e){
        Position pressed = new Position(e.getX(), e.getY());
        current=null;
        // There is no break, so when discs overlap, the last matching point in allPoints wins.
        for (Point pt : allPoints){
            if (pt.draggable & pt.isOn(pressed))
                current = pt;
        }
    }
    
    @Override
    public void mouseDragged(MouseEvent e){
    if (current != null){
      Position dragged = new Position(e.getX(), e.getY());
      // A drag that would leave the margin is ignored, and the point stays at its last valid spot.
      if (current.validPos(dragged)){
        current.position = dragged;
        // The pixel position is authoritative during a drag; the value is rederived from it before
        // compute updates the dependent points.
        current.setC();
        compute();
      }
    }
    }
 
    @Override
    public void mouseClicked(MouseEvent e){}
    @Override
    public void mouseMoved(MouseEvent e){}
    @Override
    public void mouseEntered(MouseEvent e){}
    @Override
    public void mouseExited(MouseEvent e){}
    @Override
    public void mouseReleased(MouseEvent e){}
    
  }
  
    

}
