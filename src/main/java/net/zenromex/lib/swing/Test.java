/*
 * Builds a GridBagLayout form and keeps each widget in a field. The top row holds an icon label
 * beside a stacked bold title, description and Show Details checkbox. A scrolled text field sits
 * below them, and the bottom row holds Retry, Ignore and Cancel buttons separated by empty panels.
 */
package net.zenromex.lib.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class Test {
	private JTextField textField;
	private JButton cancelButton;
	private JButton retryButton;
	private JButton ignoreButton;
	private JCheckBox showDetailsCheckBox;
	private JScrollPane detailsScrollPane;
	private JLabel icon;
	private JLabel titleLabel;
	private JLabel descriptionLabel;

	public Test() {
		// All widgets are created here, so every field stays null until this call returns.
		$$$setupUI$$$();
    }

    /**
	 * @noinspection ALL
     */
	private void $$$setupUI$$$() {
		JPanel panel1 = new JPanel();
		panel1.setLayout(new GridBagLayout());
		final JScrollPane scrollPane1 = new JScrollPane();
		detailsScrollPane = scrollPane1;
		// A 50-pixel preferred height keeps the details area short; the BOTH fill lets it grow
		// with its grid cell.
		scrollPane1.setPreferredSize(new Dimension(24, 50));
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		panel1.add(scrollPane1, gbc);
		final JTextField textField1 = new JTextField();
		textField = textField1;
		// The text field is the scroll pane's viewport view rather than a direct child of panel1.
		scrollPane1.setViewportView(textField1);
		// Empty panel over columns 1 and 2 of row 2, giving vertical space between the details
		// area and the button row.
		final JPanel panel2 = new JPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.VERTICAL;
		panel1.add(panel2, gbc);
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		// The button row gets at least its minimum width plus 300 pixels, which widens the whole
		// grid it spans.
		gbc.ipadx = 300;
		panel1.add(panel3, gbc);
		final JButton button1 = new JButton();
		cancelButton = button1;
		button1.setText("Cancel");
		button1.setMnemonic('C');
		// Index 0 underlines the first letter, matching the mnemonic character set just above.
		button1.setDisplayedMnemonicIndex(0);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(button1, gbc);
		final JButton button2 = new JButton();
		retryButton = button2;
		button2.setText("Retry");
		button2.setMnemonic('R');
		button2.setDisplayedMnemonicIndex(0);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(button2, gbc);
		final JButton button3 = new JButton();
		ignoreButton = button3;
		button3.setText("Ignore");
		button3.setMnemonic('I');
		button3.setDisplayedMnemonicIndex(0);
		// A top margin of 24 against a bottom margin of 2 makes this button taller than its
		// neighbours and shifts its text downward.
		button3.setMargin(new Insets(24, 14, 2, 14));
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(button3, gbc);
		// Empty panels in columns 1 and 3 act as spacers, so the buttons read Retry, Ignore,
		// Cancel from left to right.
		final JPanel panel4 = new JPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(panel4, gbc);
		final JPanel panel5 = new JPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(panel5, gbc);
		final JPanel panel6 = new JPanel();
		panel6.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		// Column 2 of row 0, anchored west, holds the text block to the right of the icon label at
		// column 0.
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		panel1.add(panel6, gbc);
		final JLabel label1 = new JLabel();
		titleLabel = label1;
		Font label1Font = label1.getFont();
		// Rebuilt from the label's own font name and size, so only the style changes to bold.
		label1.setFont(new Font(label1Font.getName(), Font.BOLD, label1Font.getSize()));
		label1.setText("Title");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel6.add(label1, gbc);
		final JLabel label2 = new JLabel();
		descriptionLabel = label2;
		label2.setText("description");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel6.add(label2, gbc);
		final JCheckBox checkBox1 = new JCheckBox();
		showDetailsCheckBox = checkBox1;
		checkBox1.setText("Show Details");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		panel6.add(checkBox1, gbc);
		final JLabel label3 = new JLabel();
		icon = label3;
		label3.setText("Label");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The north anchor pins the icon label to the top of row 0 when the text block beside it
		// is taller.
		gbc.anchor = GridBagConstraints.NORTH;
		panel1.add(label3, gbc);
	}

}
