package com.explodingpixels.macwidgets;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Class that demonstrates how to use the {@link com.explodingpixels.macwidgets.IAppWidgetFactory#createScrollPane}
 * factory method to create an iApp style scroll pane.
 */
public class DIAppScrollBar {

    private static final String TEXT = "Lorem ipsum dolor sit amet, consectetuer " +
            "adipiscing elit. Vivamus cursus, purus suscipit sagittis volutpat, " +
            "est ipsum ullamcorper est, ac varius sem metus et lacus. Phasellus " +
            "fringilla. Phasellus commodo orci id metus. Curabitur eros. Sed nulla. " +
            "Sed odio lorem, lobortis nec, sollicitudin in, hendrerit vitae, metus. " +
            "Phasellus molestie. Ut fermentum est a neque. Curabitur nec dolor non " +
            "dolor pretium condimentum. Praesent vestibulum, leo sed hendrerit " +
            "tristique, risus leo sagittis quam, ut pellentesque purus metus a felis. " +
            "Vivamus egestas, ligula vel bibendum elementum, sem ante tincidunt dui, " +
            "eget suscipit nulla urna nec lorem. Pellentesque non dolor ac odio " +
            "ultricies ultricies. Aliquam pellentesque tortor et ante. Sed accumsan " +
            "mi in mi. Phasellus turpis arcu, interdum congue, pulvinar ac, egestas " +
            "id, tellus.\n\nSed faucibus lacinia nibh. Integer ut lorem eu velit " +
            "lacinia ultricies. Phasellus vehicula tempor nibh. Duis gravida, sapien " +
            "ut pellentesque sodales, leo purus venenatis quam, eu gravida lectus " +
            "neque vitae felis. Ut odio. Duis consequat, ligula nec varius ultricies, " +
            "ipsum diam consequat purus, non posuere diam ante at purus. Maecenas et " +
            "libero. Donec sagittis nibh. Duis quis metus non purus ultrices tempus. " +
            "Morbi consequat ullamcorper nunc. Aliquam orci lacus, sagittis sit amet, " +
            "ultrices ut, feugiat eget, nunc. Morbi ante dui, bibendum vitae, convallis " +
            "et, imperdiet id, pede.";

    public static void main(String[] args) {

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // first, we create a text area with a large quantity of text.
                JTextArea textArea = new JTextArea(TEXT);

                // wrap at word boundaries rather than at character boundaries.
                textArea.setWrapStyleWord(true);

                // wrap the lines if the text goes beyond the width of the text area.
                textArea.setLineWrap(true);

                // create an iApp style scroll pane with separate scroll bar buttons.
                IAppWidgetFactory.setIAppScrollBarButtonsSeparate(true);
                JScrollPane scrollPane = IAppWidgetFactory.createScrollPane(textArea);

                JFrame frame = new JFrame();
                frame.add(scrollPane, BorderLayout.CENTER);
                frame.add(new BottomBar(BottomBarSize.SMALL).getComponent(),
                        BorderLayout.SOUTH);
                frame.setSize(300, 300);
                frame.setLocationRelativeTo(null);
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setVisible(true);
            }
        });
    }
}
