package org.ow2.proed.chi.test;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ow2.proed.chi.components.Buttons;

/**
 * Test panel showing the standard buttons on a colored background.
 */

public class TestColor extends JPanel
{

	private static final long serialVersionUID = 8224643741812928389L;

    //Variable
   private JTextField jTextField = null;

   /**
    * This is the default constructor
    */
   public TestColor()
   {
      super();
      //init de la fen?tre
      this.initialize();
   }

   /**
    * This method initializes this panel with its border, background and buttons.
    */
   private void initialize()
   {
      // A fixed size only takes effect when no layout manager resizes the panel; in a frame's
      // content pane it is replaced by the frame's layout.
      this.setSize(191, 77);
      this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));
      this.setBackground(new Color(100, 180, 100));

      // The five buttons are added in this order, which is the order the panel's default
      // FlowLayout shows them left to right.
      Buttons b = new Buttons();
      this.add(b.createButtonValidate());
      this.add(b.createButtonCancel());
      this.add(b.createButtonAdd());
      this.add(b.createButtonEdit());
      this.add(b.createButtonDelete());

   }

   /**
    * This method initializes jTextField
    *
    * @return javax.swing.JTextField
    */
   private JTextField getJTextField()
   {
      // Created lazily once and cached; later calls return the same field.
      if (jTextField == null)
      {
         jTextField = new JTextField();

         jTextField.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
      }
      return jTextField;
   }

   public static void main(String[] args)
   {
      JFrame f = new JFrame();
      TestColor t = new TestColor();
      f.setContentPane(t);
      // No size or pack call is made, so the frame opens at its minimal size.
      f.setVisible(true);
   }

}
