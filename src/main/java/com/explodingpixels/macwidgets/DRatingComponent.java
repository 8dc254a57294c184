/*
 * Shows a RatingComponent in a small window: the component is built on the Swing event thread,
 * given a rating, and its Swing view is placed in the centre of a frame that is then displayed.
 */
package com.explodingpixels.macwidgets;

import com.explodingpixels.data.Rating;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A class demonstrating the use of a {@link com.explodingpixels.macwidgets.RatingComponent}.
 */
public class DRatingComponent {

    public static void main(String[] strings) {

        // Swing components are created and shown through invokeLater so that all of this work runs
        // on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                RatingComponent ratingComponent = new RatingComponent(Rating.FOUR_STARS);
                // The component is constructed with four stars and then set to three, so both ways
                // of giving it a rating are used.
                ratingComponent.setRating(Rating.THREE_STARS);
                JFrame frame = new JFrame();
                frame.add(ratingComponent.getComponent(), BorderLayout.CENTER);
                frame.setSize(150, 100);
                frame.setLocationRelativeTo(null);
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setVisible(true);
            }
        });
    }
}
