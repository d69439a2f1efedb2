/*
 * Shows a fixed-size Swing window for filling gamma intensity uncertainties (ΔIγ) in an ENSDF
 * dataset, either from five rows of RI ranges with a percentage each or from a function set by two
 * (RI, percentage) points. The run button reads the input file again through run, turns the
 * selected mode's fields into DRIRule objects in makeInputDRIRules, keeps them in a
 * GammaDRIEstimator stored in driEstimator, applies it, and writes the result file under
 * Setup.outdir. That stored estimator is the state the other actions share: the RI evaluation
 * field and the comment generator read it, and each waits for a run to have built it. The key
 * listeners only warn about bad input; fields are checked again when rules are built.
 */
package privavik.ui;

import ensdfparser.nds.util.Str;

import privavik.ensdf.DRIRule;
import privavik.ensdf.ENSDFWrap;
import privavik.ensdf.GammaDRIEstimator;
import privavik.main.Run;
import privavik.main.Setup;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Shared state is the three row maps, the last built estimator and the reset flag; all listeners
 * run on the Swing event thread, so these fields are read and written without locking.
 */
public class GammaRIOperationFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Supplies the input path, the ENSDF reader and writer, the current dataset's NUCID and the
	 * message output; every button handler dereferences it.
	 */
	Run run = null;
	
	/**
	 * Each map holds rows 1 to 5 in insertion order, and all three use the same keys; loops walk
	 * lowerRIFieldMap's key set and look up the same key in the other two maps, so a row added to
	 * one map must be added to all three.
	 */
	private LinkedHashMap<Integer, JTextField> lowerRIFieldMap;
	private LinkedHashMap<Integer, JTextField> upperRIFieldMap;
	private LinkedHashMap<Integer, JTextField> DRIFieldMap;
	/**
	 * Stays null until makeInputDRIRules accepts at least one rule, and is only replaced when a
	 * later call accepts rules again; a run whose inputs are all rejected leaves the earlier
	 * estimator in place.
	 */
	private GammaDRIEstimator driEstimator = null;
    /**
     * Chooses the starting mode; initComponents uses it to set which input group is enabled and
     * which radio button is selected.
     */
    private boolean useDRIFunctionByDefault = true;    
    /**
     * Mirrors the check box; it is passed to the estimator when the estimator is built and picks
     * the message printed by doOperationMouseClicked.
     */
    private boolean resetAllDRI = false;
	
	/**
	 * Constructor
	 */
	public GammaRIOperationFrame(Run run) {
		// The frame cannot be resized; all components and listeners exist once initComponents
		// returns.
		setResizable(false);
		this.run = run;
		initComponents();
	}
	
	/**
	 * The maps are created first because each row registers its three fields as soon as they are
	 * built; then come the row panels, the function panel, the buttons and the evaluation panel,
	 * and listeners are added last.
	 */
	private void initComponents() {
		lowerRIFieldMap = new LinkedHashMap<>();
		upperRIFieldMap = new LinkedHashMap<>();
		DRIFieldMap = new LinkedHashMap<>();
				
		panel = new JPanel();
		
		JPanel panel_1 = new JPanel();
		
		// Rows 1 to 4 start filled as 0–10 at 20%, 10–20 at 15%, 20–40 at 10% and 40–100 at 5%;
		// setName gives the text used in every error message about the field.
		lowerRIField1 = new JTextField();
		lowerRIField1.setText("0");
		lowerRIField1.setColumns(10);
        lowerRIField1.setName("lowerRI1");
        lowerRIFieldMap.put(1, lowerRIField1);
		
        upperRIField1 = new JTextField();
		upperRIField1.setText("10");
		upperRIField1.setColumns(10);
        upperRIField1.setName("upperRI1");
        upperRIFieldMap.put(1, upperRIField1);
		
        DRIField1 = new JTextField();
		DRIField1.setText("20");
		DRIField1.setColumns(10);
        DRIField1.setName("DRI1");
        DRIFieldMap.put(1, DRIField1);
		
		// Every row panel uses the same layout: the lower, upper and percentage fields side by
		// side at 60 pixels each, aligned on their text baselines.
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addComponent(lowerRIField1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(upperRIField1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(62)
					.addComponent(DRIField1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(139, Short.MAX_VALUE))
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_panel_1.createParallelGroup(Alignment.BASELINE)
						.addComponent(lowerRIField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(upperRIField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(DRIField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel_1.setLayout(gl_panel_1);
		
		JLabel lblLowerRi = new JLabel("lower RI");
		
		JLabel lblUpperRi = new JLabel("upper RI");
		
		JPanel panel_2 = new JPanel();
		
		lowerRIField2 = new JTextField();
		lowerRIField2.setText("10");
		lowerRIField2.setColumns(10);
        lowerRIField2.setName("lowerRI2");
        lowerRIFieldMap.put(2, lowerRIField2);
		
		upperRIField2 = new JTextField();
		upperRIField2.setText("20");
		upperRIField2.setColumns(10);
        upperRIField2.setName("upperRI2");
        upperRIFieldMap.put(2, upperRIField2);
		
		DRIField2 = new JTextField();
		DRIField2.setText("15");
		DRIField2.setColumns(10);
        DRIField2.setName("DRI2");
        DRIFieldMap.put(2, DRIField2);
		
		GroupLayout gl_panel_2 = new GroupLayout(panel_2);
		gl_panel_2.setHorizontalGroup(
			gl_panel_2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_2.createSequentialGroup()
					.addContainerGap()
					.addComponent(lowerRIField2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(upperRIField2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(62)
					.addComponent(DRIField2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(139, Short.MAX_VALUE))
		);
		gl_panel_2.setVerticalGroup(
			gl_panel_2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_2.createSequentialGroup()
					.addGap(3)
					.addGroup(gl_panel_2.createParallelGroup(Alignment.BASELINE)
						.addComponent(lowerRIField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(upperRIField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(DRIField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel_2.setLayout(gl_panel_2);
		
		JPanel panel_3 = new JPanel();
		
		lowerRIField3 = new JTextField();
		lowerRIField3.setText("20");
		lowerRIField3.setColumns(10);
        lowerRIField3.setName("lowerRI3");
        lowerRIFieldMap.put(3, lowerRIField3);
		
		upperRIField3 = new JTextField();
		upperRIField3.setText("40");
		upperRIField3.setColumns(10);
        upperRIField3.setName("upperRI3");
        upperRIFieldMap.put(3, upperRIField3);
		
		DRIField3 = new JTextField();
		DRIField3.setText("10");
		DRIField3.setColumns(10);
        DRIField3.setName("DRI3");
        DRIFieldMap.put(3, DRIField3);
		
		GroupLayout gl_panel_3 = new GroupLayout(panel_3);
		gl_panel_3.setHorizontalGroup(
			gl_panel_3.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_3.createSequentialGroup()
					.addContainerGap()
					.addComponent(lowerRIField3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(upperRIField3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(62)
					.addComponent(DRIField3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(139, Short.MAX_VALUE))
		);
		gl_panel_3.setVerticalGroup(
			gl_panel_3.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_3.createSequentialGroup()
					.addGap(3)
					.addGroup(gl_panel_3.createParallelGroup(Alignment.BASELINE)
						.addComponent(lowerRIField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(upperRIField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(DRIField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel_3.setLayout(gl_panel_3);
		
		JPanel panel_4 = new JPanel();
		
		lowerRIField4 = new JTextField();
		lowerRIField4.setText("40");
		lowerRIField4.setColumns(10);
        lowerRIField4.setName("lowerRI4");
        lowerRIFieldMap.put(4, lowerRIField4);
		
		upperRIField4 = new JTextField();
		upperRIField4.setText("100");
		upperRIField4.setColumns(10);
        upperRIField4.setName("upperRI4");
        upperRIFieldMap.put(4, upperRIField4);
		
		DRIField4 = new JTextField();
		DRIField4.setText("5");
		DRIField4.setColumns(10);
        DRIField4.setName("DRI4");
        DRIFieldMap.put(4, DRIField4);
		
		GroupLayout gl_panel_4 = new GroupLayout(panel_4);
		gl_panel_4.setHorizontalGroup(
			gl_panel_4.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_4.createSequentialGroup()
					.addContainerGap()
					.addComponent(lowerRIField4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(upperRIField4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(62)
					.addComponent(DRIField4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(139, Short.MAX_VALUE))
		);
		gl_panel_4.setVerticalGroup(
			gl_panel_4.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_4.createSequentialGroup()
					.addGap(3)
					.addGroup(gl_panel_4.createParallelGroup(Alignment.BASELINE)
						.addComponent(lowerRIField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(upperRIField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(DRIField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel_4.setLayout(gl_panel_4);
		
		JPanel panel_5 = new JPanel();
		
		// Row 5 starts empty, so its fields read as -1 and makeInputDRIRules skips it without a
		// message unless the user fills part of it.
		lowerRIField5 = new JTextField();
		lowerRIField5.setColumns(10);
        lowerRIField5.setName("lowerRI5");
        lowerRIFieldMap.put(5, lowerRIField5);
		
		upperRIField5 = new JTextField();
		upperRIField5.setColumns(10);
        upperRIField5.setName("upperRI5");
        upperRIFieldMap.put(5, upperRIField5);
		
		DRIField5 = new JTextField();
		DRIField5.setColumns(10);
        DRIField5.setName("DRI5");
        DRIFieldMap.put(5, DRIField5);
		
		GroupLayout gl_panel_5 = new GroupLayout(panel_5);
		gl_panel_5.setHorizontalGroup(
			gl_panel_5.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_5.createSequentialGroup()
					.addContainerGap()
					.addComponent(lowerRIField5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(upperRIField5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(62)
					.addComponent(DRIField5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(141, Short.MAX_VALUE))
		);
		gl_panel_5.setVerticalGroup(
			gl_panel_5.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_5.createSequentialGroup()
					.addGap(3)
					.addGroup(gl_panel_5.createParallelGroup(Alignment.BASELINE)
						.addComponent(lowerRIField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(upperRIField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(DRIField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel_5.setLayout(gl_panel_5);

		individualRangesRadioButton = new JRadioButton("set by individual RI ranges");
		individualRangesRadioButton.setToolTipText("set intensity ranges for assigning DRI");
		// Only the selection event acts; the deselection event is ignored because the other
		// button's own listener then switches the two input groups.
		individualRangesRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				if (((JRadioButton)evt.getSource()).isSelected()) {
					setRIRangeInputsEnabled(true);
					setDRIFunctionInputsEnabled(false);
					return;
				}
			}
		});
		// The group makes the two mode buttons exclusive, so selecting one deselects the other and
		// both listeners stay consistent.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(individualRangesRadioButton);
		
		JLabel lblDRI = new JLabel("<HTML>set %&Delta;I&gamma;/I&gamma;</HTML>");
		lblDRI.setToolTipText("set the uncertainty of intensty in specified RI range");
		
		titleLabel = new JLabel("<HTML><center>Set relative &Delta;I&gamma;/I&gamma; based on RI range for empty &Delta;I&gamma;</center></HTML>");
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		JSeparator separator = new JSeparator();
		
		generalRangeRadioButton = new JRadioButton("<HTML>estimate by a function for a given range of %&Delta;I&gamma;/I&gamma</HTML>");
		generalRangeRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				if (((JRadioButton)evt.getSource()).isSelected()) {
					setRIRangeInputsEnabled(false);
					setDRIFunctionInputsEnabled(true);
					return;
				}
			}
		});
		generalRangeRadioButton.setToolTipText("<HTML>Based on a general range of %&Delta;I&gamma;/I&gamma, estimate<br>uncertainties of all RIs in the whole RI range, by a function<br>smoothly varying in the given range of %&Delta;I&gamma;/I&gamma</HTML>");
		// Selecting here fires the listener above before the function fields exist;
		// setDRIFunctionInputsEnabled catches the resulting exception, so the real starting state
		// comes from the explicit calls after the main layout is set.
		generalRangeRadioButton.setSelected(true);
		buttonGroup.add(generalRangeRadioButton);
		
		functionLabel = new JLabel("<HTML>%&Delta;I&gamma;/I&gamma; estimated by: a/(RI+b)</HTML>");
		functionLabel.setForeground(new Color(32, 90, 255));
		functionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		uncRangePanel = new JPanel();
		
		// Default percentages are 5 for the smallest and 20 for the largest uncertainty; both
		// fields must be positive with max above min.
		minUncTextField = new JTextField();
		minUncTextField.setText("5");
        minUncTextField.setName("minDRI");
		minUncTextField.setColumns(10);
		
		minUncLabel = new JLabel("from min(%)=");
		minUncLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		maxUncLabel = new JLabel("to max(%)=");
		maxUncLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		maxUncTextField = new JTextField();
		maxUncTextField.setText("20");
        maxUncTextField.setName("maxDRI");
		maxUncTextField.setColumns(10);
		GroupLayout gl_uncRangePanel = new GroupLayout(uncRangePanel);
		gl_uncRangePanel.setHorizontalGroup(
			gl_uncRangePanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_uncRangePanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(minUncLabel, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(minUncTextField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
					.addComponent(maxUncLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(maxUncTextField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(17))
		);
		gl_uncRangePanel.setVerticalGroup(
			gl_uncRangePanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_uncRangePanel.createSequentialGroup()
					.addGap(9)
					.addComponent(minUncLabel)
					.addContainerGap(0, Short.MAX_VALUE))
				.addGroup(Alignment.TRAILING, gl_uncRangePanel.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(minUncTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(3))
				.addGroup(Alignment.TRAILING, gl_uncRangePanel.createSequentialGroup()
					.addContainerGap(12, Short.MAX_VALUE)
					.addComponent(maxUncLabel)
					.addGap(9))
				.addGroup(Alignment.TRAILING, gl_uncRangePanel.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(maxUncTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(3))
		);
		uncRangePanel.setLayout(gl_uncRangePanel);
		
		parPanel = new JPanel();
		
		ALabel = new JLabel("With    a=");
		ALabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		BLabel = new JLabel("b=");
		BLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		// Blank until a function-mode run fills a and b, and set to empty strings after a
		// range-mode run.
		AValLabel = new JLabel(" ");
		
		BValLabel = new JLabel(" ");
		GroupLayout gl_parPanel = new GroupLayout(parPanel);
		gl_parPanel.setHorizontalGroup(
			gl_parPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_parPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(ALabel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(AValLabel, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
					.addGap(29)
					.addComponent(BLabel, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(BValLabel, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(30, Short.MAX_VALUE))
		);
		gl_parPanel.setVerticalGroup(
			gl_parPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_parPanel.createSequentialGroup()
                    .addGroup(gl_parPanel.createParallelGroup(Alignment.BASELINE)
                        .addComponent(ALabel)
                        .addComponent(AValLabel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(BLabel)
                        .addComponent(BValLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(12, Short.MAX_VALUE))
		);
		parPanel.setLayout(gl_parPanel);
		
		RIRangePanel = new JPanel();
		
		minRILabel = new JLabel("at min RI=");
		minRILabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		maxRILabel = new JLabel("at max RI=");
		maxRILabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		// The max RI field is paired with the minimum percentage and the min RI field with the
		// maximum percentage, so the defaults ask for 5% at RI=100 and 20% at RI=0; under the
		// label's a/(RI+b) form those two points give b≈33.3 and a≈666.7.
		maxRITextField = new JTextField();
		maxRITextField.setText("100");
        maxRITextField.setName("maxRI");
		maxRITextField.setColumns(10);
		
		minRITextField = new JTextField();
		minRITextField.setText("0");
        minRITextField.setName("minRI");
		minRITextField.setEnabled(true);
		minRITextField.setColumns(10);
		GroupLayout gl_RIRangePanel = new GroupLayout(RIRangePanel);
		gl_RIRangePanel.setHorizontalGroup(
			gl_RIRangePanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_RIRangePanel.createSequentialGroup()
					.addContainerGap(50, Short.MAX_VALUE)
					.addComponent(maxRILabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(maxRITextField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(minRILabel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
					.addGap(4)
					.addComponent(minRITextField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(16))
		);
		gl_RIRangePanel.setVerticalGroup(
			gl_RIRangePanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_RIRangePanel.createSequentialGroup()
					.addGroup(gl_RIRangePanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(maxRITextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(maxRILabel)
						.addComponent(minRILabel)
						.addComponent(minRITextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		RIRangePanel.setLayout(gl_RIRangePanel);
		
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap(58, Short.MAX_VALUE)
					.addComponent(lblLowerRi, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(lblUpperRi, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
					.addGap(52)
					.addComponent(lblDRI, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
					.addGap(38))
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(23)
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 318, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(24, Short.MAX_VALUE))
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(26)
					.addComponent(functionLabel, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
					.addGap(26))
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap(37, Short.MAX_VALUE)
					.addComponent(parPanel, GroupLayout.PREFERRED_SIZE, 296, GroupLayout.PREFERRED_SIZE)
					.addGap(32))
				.addGroup(gl_panel.createSequentialGroup()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(RIRangePanel, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(45)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
								.addComponent(panel_4, 0, 0, Short.MAX_VALUE)
								.addComponent(panel_3, 0, 0, Short.MAX_VALUE)
								.addComponent(panel_2, 0, 0, Short.MAX_VALUE)
								.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
								.addComponent(panel_5, GroupLayout.PREFERRED_SIZE, 296, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(14)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(separator, GroupLayout.PREFERRED_SIZE, 329, GroupLayout.PREFERRED_SIZE)
								.addComponent(individualRangesRadioButton, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
								.addComponent(generalRangeRadioButton, GroupLayout.PREFERRED_SIZE, 335, Short.MAX_VALUE)
								.addComponent(uncRangePanel, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE))))
					.addGap(16))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.addGap(2)
					.addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(15)
					.addComponent(individualRangesRadioButton)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblLowerRi)
						.addComponent(lblUpperRi)
						.addComponent(lblDRI))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_2, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_3, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_4, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_5, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(generalRangeRadioButton)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(functionLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(uncRangePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(RIRangePanel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(parPanel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		panel.setLayout(gl_panel);
		
		// Sets the real starting state once every field exists, overriding whatever the radio
		// listener managed to do during construction.
		setRIRangeInputsEnabled(!useDRIFunctionByDefault);
		setDRIFunctionInputsEnabled(useDRIFunctionByDefault);
		// With the default true this deselects a button that is already unselected, so no event
		// fires and function mode stays active.
		individualRangesRadioButton.setSelected(!useDRIFunctionByDefault);
		
		runButton = new JButton("Do operation");
		// Only mouse clicks start the operation; the evaluation field is enabled once an estimator
		// exists, and any exception is printed while the frame stays open.
		runButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				try {
					doOperationMouseClicked(evt);
					if (driEstimator!=null) {
						evalRITextField.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		separator_1 = new JSeparator();
		
		evalPanel = new JPanel();
		
		evalRILabel = new JLabel("Eval: at RI=");
		evalRILabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		// Starts disabled so no RI can be evaluated before a run has built an estimator.
		evalRITextField = new JTextField();
        evalRITextField.setName("inputRI");
		evalRITextField.setEnabled(false);
		evalRITextField.setColumns(10);
		
		percentDRINameLabel = new JLabel("<HTML>%&Delta;I&gamma;/I&gamma;=</HTML>");
		percentDRINameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		percentDRIValLabel = new JLabel(" ");
		percentDRIValLabel.setForeground(new Color(0, 128, 255));
		
		DRINameLabel = new JLabel("<HTML>&Delta;I&gamma;=</HTML>");
		DRINameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		DRIValLabel = new JLabel(" ");
		DRIValLabel.setForeground(new Color(0, 128, 255));
		GroupLayout gl_evalPanel = new GroupLayout(evalPanel);
		gl_evalPanel.setHorizontalGroup(
			gl_evalPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_evalPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(evalRILabel, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(evalRITextField, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(percentDRINameLabel, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(percentDRIValLabel, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(DRINameLabel, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
					.addGap(1)
					.addComponent(DRIValLabel, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(19, Short.MAX_VALUE))
		);
		gl_evalPanel.setVerticalGroup(
			gl_evalPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_evalPanel.createSequentialGroup()
					.addGroup(gl_evalPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_evalPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(evalRILabel)
							.addComponent(evalRITextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(percentDRINameLabel)
							.addComponent(percentDRIValLabel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_evalPanel.createSequentialGroup()
							.addGap(4)
							.addComponent(DRIValLabel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_evalPanel.createSequentialGroup()
							.addContainerGap()
							.addComponent(DRINameLabel)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		evalPanel.setLayout(gl_evalPanel);
		
		separator_2 = new JSeparator();
		
		resetAllCheckBox = new JCheckBox("<HTML>reset all existing non-empty &Delta;I&gamma;</HTML>");
		resetAllCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		// Keeps resetAllDRI equal to the box's state; the value only takes effect when the next
		// run builds a new estimator.
		resetAllCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				if (((JCheckBox)evt.getSource()).isSelected()) 
					resetAllDRI = true;
				else 
					resetAllDRI = false;
			}
		});
		resetAllCheckBox.setToolTipText("<HTML>check to reset all &Delta;I&gamma; even if it is not empty.<br>By default, uncetainty is set only if &Delta;I&gamma; is empty</HTML>");
		// With resetAllDRI false the box is already unselected, so this fires no event.
		resetAllCheckBox.setSelected(resetAllDRI);
		
		makeComButton = new JButton("Generate comment");
		makeComButton.setToolTipText("Generate a general comment to be copied into an ENSDF dataset");
		// Generates the comment text from the estimator built by the last run; clicking it earlier
		// only prints a reminder.
		makeComButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				try {
					makeCommentButtonMouseClicked(evt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(panel, GroupLayout.PREFERRED_SIZE, 365, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(20)
							.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
								.addComponent(separator_2, GroupLayout.PREFERRED_SIZE, 329, GroupLayout.PREFERRED_SIZE)
								.addComponent(separator_1, GroupLayout.PREFERRED_SIZE, 329, GroupLayout.PREFERRED_SIZE)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(runButton)
									.addGap(46)
									.addComponent(makeComButton)
									.addGap(10))))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(67)
							.addComponent(resetAllCheckBox, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(evalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addGap(1))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGap(2)
					.addComponent(separator_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(3)
					.addComponent(resetAllCheckBox)
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(runButton)
						.addComponent(makeComButton))
					.addGap(3)
					.addComponent(separator_2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(evalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		getContentPane().setLayout(groupLayout);
		
		// Must come after every text field has been created, because it attaches listeners to all
		// of them, including the evaluation field.
		addTextFieldListeners();
            
		// Sizes the frame to the preferred sizes from the group layouts.
		pack();
	}
	
	/**
	 * Builds the text of an ENSDF general comment that describes the current rules, wraps it into
	 * dataset lines with the dataset's NUCID, prints it and copies it to the system clipboard; it
	 * does nothing useful until doOperationMouseClicked has set driEstimator.
	 */
	protected void makeCommentButtonMouseClicked(MouseEvent evt) {
	    try {
	        run.printMessage("Generating a general ENSDF comment for the settings...");
	        if (driEstimator==null) {
	            run.printMessage("Setting hasn't been applied yet. Please apply the settings first.");
	            return;
	        }
	        Vector<DRIRule> DRIRules = driEstimator.DRIRules();
	        // With no rules the method ends without output or message.
	        if (DRIRules.size()>0) {
    	        String s = "";
    	        
    	        // Starting min at 100 and max at 0 means the first rule's percentage replaces
    	        // both, since accepted range percentages lie strictly between 0 and 99.
    	        float minDRI = 100f;
    	        float maxDRI = 0f;
    	        boolean isRange = true;
    	        // The first rule picks the form: a positive upper RI means range rules, otherwise
    	        // a rule holding a function gives the function sentence.
    	        if (DRIRules.get(0).upperRI()>0f) {
                    // The list is fetched again after sortRules so the loop sees the rules in the
                    // order sortRules leaves them.
                    driEstimator.sortRules("DE");
                    DRIRules = driEstimator.DRIRules();
                    for (int i=0; i<DRIRules.size(); i++) {
                        DRIRule rule = DRIRules.get(i);
                        if (rule.percentDRI()<minDRI) minDRI = rule.percentDRI();
                        if (rule.percentDRI()>maxDRI) maxDRI = rule.percentDRI();
                        // A range starting at 0 is written with its upper bound and any other with
                        // its lower bound; with the default rows this yields "20% for I|g<10",
                        // then entries such as "15% for I|g|>10", and the added top rule gives "5%
                        // for I|g|>100".
                        if (rule.lowerRI()==0) {
                            s += String.format("%.0f%% for I|g<%.0f", rule.percentDRI(), rule.upperRI());
                        } else {
                            s += String.format("%.0f%% for I|g|>%.0f", rule.percentDRI(), rule.lowerRI());
                        }
                        s += ", ";
                    }
                    // Trimming drops the space after the last separator so the final comma can be
                    // cut off.
                    s = s.trim();
                    if(s.endsWith(",")) s = s.substring(0, s.length()-1);
                } else if (DRIRules.get(0).func()!=null) {
                    isRange = false;
                    DRIRule rule = DRIRules.get(0);
                    minDRI = rule.minDRI();
                    maxDRI = rule.maxDRI();
                    // The first two parameters of the rule are written as A and B, with the two
                    // (RI, percentage) points they were set from; %% prints a literal percent
                    // sign.
                    s += String.format("%%(|DI|g/I|g)=A/(I|g+B), with A=%.1f and B=%.1f determined from %.0f%% at I|g=%.1f and %.0f%% at I|g=%.1f",
                            rule.pars()[0], rule.pars()[1], 
                            minDRI, rule.RIforMinDRI(), 
                            maxDRI, rule.RIforMaxDRI());
                }
    	        // A comment is produced only when the percentages differ; one range row 0–50 at
    	        // 10% plus its added top rule at 10% gives min equal to max, so nothing is
    	        // printed.
    	        if (s.length()>0 && maxDRI>minDRI) {
    	            String header = String.format("RI$Based on the general statement that the uncertainty ranges from %.0f%% for strong lines to %.0f%% for weak lines, the evaluators have ", 
    	                    minDRI, maxDRI);
    	            if (isRange) {
                        header += "assigned the following uncertainties: ";
    	            } else {
    	                header += "estimated and assigned uncertainties using a smoothly-varying function of I|g values, that is, ";
    	            }
    	            s = header+s;
    	 		    String NUCID = run.getENSDF().NUCID();
    	 		    // The header and rule text form one string that Str.makeENSDFLines splits into
    	 		    // lines carrying the NUCID and the tag cG; the loop joins them with newlines.
    	 		    Vector<String> linesV = Str.makeENSDFLines(NUCID, "cG", s);
    	 		    s = "";
    	 		    for (String line: linesV) 
    	 		        s += line+"\n";
    	 		    
                    run.printMessage("*** generated comment (also copied in system clipboard) *** ");
                    run.printMessage(s);
                    // The clipboard receives exactly the text printed on the line before.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
                    return;
    	        }
	        }
	    } catch (Exception e) {}
	}
	
	
	/**
	 * Add key listeners to the input text fields
	 */
	private void addTextFieldListeners() {
		// Gives each row's three fields the shared validator; this relies on the three maps
		// sharing keys, because a key missing from the upper or percentage map would throw here.
		for (int index : lowerRIFieldMap.keySet()) {
			lowerRIFieldMap.get(index).addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					textFieldKeyReleased(evt);
				}
			});
			upperRIFieldMap.get(index).addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					textFieldKeyReleased(evt);
				}
			});
			DRIFieldMap.get(index).addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					textFieldKeyReleased(evt);
				}
			});
		}
		minUncTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) { textFieldKeyReleased(evt); }
		});
		minRITextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {	textFieldKeyReleased(evt); }
		});
		maxUncTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) { textFieldKeyReleased(evt); }
		});
		maxRITextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) { textFieldKeyReleased(evt); }
		});
		// The evaluation field gets its own handler, which validates and then also recomputes the
		// displayed uncertainty.
		evalRITextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {	evalRITextFieldKeyReleased(evt); }
		});
	}

	/**
	 * Detect and respond to key-release action
	 * @param evt
	 */
	private void textFieldKeyReleased(KeyEvent evt) {
		// Only warns: an empty field is accepted, a non-numeric or negative value shows a dialog,
		// and the text is never changed; since this runs on every key release, each keystroke that
		// leaves invalid text brings up the dialog again.
		JTextField tf = (JTextField) evt.getSource();
		String text = tf.getText().trim();
		if (!text.isEmpty()) {
			if (!Str.isNumeric(text)) {
		        JOptionPane.showMessageDialog(this, "Error: wrong format of input value for "+tf.getName());
		        return;
			} else {
				if (Float.valueOf(text)<0f) {
			        JOptionPane.showMessageDialog(this, "Error: negative input value for "+tf.getName());
			        return;
				}
			}
		}
	}
	
	/**
	 * Uses the same checks as textFieldKeyReleased and returns after a warning; valid text then
	 * updates the result labels.
	 */
	private void evalRITextFieldKeyReleased(KeyEvent evt) {
		JTextField tf = (JTextField) evt.getSource();
		String text = tf.getText().trim();
		
		if (!text.isEmpty()) {
			if (!Str.isNumeric(text)) {
		        JOptionPane.showMessageDialog(this, "Error: wrong format of input value for "+tf.getName());
		        return;
			} else {
				if (Float.valueOf(text)<0f) {
			        JOptionPane.showMessageDialog(this, "Error: negative input value for "+tf.getName());
			        return;
				}
			}
		}
		
		// Without an estimator the text is only checked and the labels stay blank.
		if (driEstimator!=null) {
			float ri = getFloatValueOfTextField(evalRITextField);
			// An empty field reads as -1 and zero is skipped too, so in both cases the labels keep
			// their previous values.
			if (ri>0) {
				float percentDRI = driEstimator.eval(ri);
				// The percentage becomes an absolute uncertainty; for RI=50 and an estimate of
				// 10%, ΔI is 50×10/100=5.
				float dri = ri*percentDRI/100f;
				// The percentage is rounded with 1 digit; the absolute value uses one more digit
				// than Str.findNDigitsAfterDot reports for the typed RI.
				String percentDRIS = Str.roundToNDigitsAfterDot(String.valueOf(percentDRI), 1);
                int n = Str.findNDigitsAfterDot(evalRITextField.getText());
				String dris = Str.roundToNDigitsAfterDot(String.valueOf(dri), n+1);
				percentDRIValLabel.setText(percentDRIS);
				DRIValLabel.setText(dris);
			}
		}
	}
	
	/**
	 * Returns -1 when parsing fails, and callers treat any negative value as missing or invalid;
	 * an empty field gives -1 with no message, while other bad text also prints a message through
	 * run.
	 */
	private float getFloatValueOfTextField(JTextField tf) {
		float value = -1f;
		try {
			value = Float.valueOf(tf.getText());
		} catch (NumberFormatException e) {
			if (!tf.getText().trim().isEmpty()) {
				run.printMessage("Error: wrong format of input value for "+tf.getName());
			}
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Same -1 rule as the float reader, but Integer.valueOf also rejects decimals and untrimmed
	 * spaces, so "10.0" or " 10" returns -1 with a message.
	 */
	private int getIntValueOfTextField(JTextField tf) {
		int value = -1;
		try {
			value = Integer.valueOf(tf.getText());
		} catch (NumberFormatException e) {
			if (!tf.getText().trim().isEmpty()) {
				run.printMessage("Error: wrong format of input value for "+tf.getName());
			}
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * Create a set of rules to assign DRI by intensity ranges or by a function of RI
	 */
	protected void makeInputDRIRules() {
        // Reads the fields of the selected mode, turns valid entries into rules and gathers one
        // message per rejected entry; valid entries are used even when others fail, and a new
        // estimator replaces the old one only if at least one rule was accepted.
        try {
            Vector<DRIRule> rules = new Vector<DRIRule>();
            String type="";
            String msg = "";
            if (individualRangesRadioButton.isSelected()) {
            	float lowerRI = -1;
            	float upperRI = -1;
            	float percentDRI = -1;
            	float maxRI = 0;
            	float percentDRIatMaxRI = -1;
            	for (int index : lowerRIFieldMap.keySet()) {
            		JTextField lowerRIField = lowerRIFieldMap.get(index);
                	JTextField upperRIField = upperRIFieldMap.get(index);
                	JTextField DRIField = DRIFieldMap.get(index);
                	
                	boolean isGoodRI = false;
                	lowerRI = getFloatValueOfTextField(lowerRIField);
                	upperRI = getFloatValueOfTextField(upperRIField);
                	percentDRI = getFloatValueOfTextField(DRIField);
                	// A row needs lower at least 0 and strictly below upper; 10 to 10 is rejected,
                	// and an empty bound reads as -1 and fails too.
                	if (lowerRI<upperRI && lowerRI>=0) {
                		isGoodRI = true;
                	}
                	
                	if (isGoodRI) {
                		// Percentages of 99 or more are rejected and the row is skipped.
                		if (percentDRI>=99) {
                			msg += "Error: uncertainty is set to be too large for "+DRIField.getName()+"\n";
                			continue;
                		} else if (percentDRI<=0) {
                			if (DRIField.getText().trim().isEmpty()) {
                    			msg += "Error: uncertainty field is empty for "+DRIField.getName()+"\n";
                			} else {
                    			msg += "Error: uncertainty is set to be non-positive for "+DRIField.getName()+"\n";
                			}
                			continue;
                		} else {
                			DRIRule rule = new DRIRule(lowerRI, upperRI, percentDRI);
                			rule.setIndex(index);
							rules.add(rule);
                			// The largest upper RI of the accepted rows fixes both where the extra top
                			// range starts and which percentage it uses.
                			if (upperRI>maxRI) {
                			    maxRI = upperRI;
                			    percentDRIatMaxRI = percentDRI;
                			}
                		}
					} else {
						// A fully empty row is skipped without a message; a row with only a
						// percentage reports missing RI bounds; any other partial or wrong row
						// gets the general message.
						String lowerRIS = lowerRIField.getText().trim();
						String upperRIS = upperRIField.getText().trim();
						String DRIS = DRIField.getText().trim();
						if ((lowerRIS+upperRIS).isEmpty() && !DRIS.isEmpty()) {
                			msg += "Error: Empty fields of RI range for "+DRIField.getName()+"\n";
						} else if (!(lowerRIS+upperRIS+DRIS).isEmpty()) {
                			msg += "Error: incorrect inputs in one or more of the fields\n";
							msg += "       for RI range for "+DRIField.getName()+" !Please check.\n";
						}
					}
				}
            	
            	// One more rule covers RI from the largest accepted upper bound to ten times that
            	// bound at that row's percentage; the defaults add 100–1000 at 5%. It gets no row
            	// index.
            	if (rules.size()>0 && maxRI>0) {
            		DRIRule rule = new DRIRule(maxRI, maxRI*10f, percentDRIatMaxRI);
            		rules.add(rule);
            	}
                type = "RANGE";
            } else if (generalRangeRadioButton.isSelected()) {
                type = "FUNCTION";
            	float minDRI = getFloatValueOfTextField(minUncTextField);
        		float maxDRI = getFloatValueOfTextField(maxUncTextField);
        		// The cross pairing is intended: the smallest percentage belongs at the largest RI
        		// and the largest percentage at the smallest RI.
        		float riForMinDRI = getFloatValueOfTextField(maxRITextField);
        		float riForMaxDRI = getFloatValueOfTextField(minRITextField);
        		
        		boolean isGoodDRI = false;
        		// Both percentages must be positive with max above min, and the RI for the minimum
        		// must be positive and above the RI for the maximum; the defaults 5, 20, 100 and 0
        		// pass.
        		if (minDRI>0 && maxDRI>minDRI && riForMinDRI>0 && riForMaxDRI>=0 && riForMinDRI>riForMaxDRI) {
        			isGoodDRI = true;
        		}
        		
        		if (isGoodDRI) {
        			// As in range mode, a maximum of 99% or more is rejected.
        			if (maxDRI>=99) {
            			msg += "Error: uncertainty is set to be too large for "
            					+maxUncTextField.getName()+"\n";
        			} else {
                        // A single rule built by setDefaultFunc from the four values holds the
                        // whole function.
                        DRIRule rule = new DRIRule();
                        rule.setDefaultFunc(minDRI, maxDRI, riForMinDRI, riForMaxDRI);
                    	rules.add(rule);
        			}
        		} else {
					String minDRIS = minUncTextField.getText().trim();
					String maxDRIS = maxUncTextField.getText().trim();
					String maxRIS = maxRITextField.getText().trim();
					String minRIS = minRITextField.getText().trim();
					// Empty percentage fields with both RI fields filled get their own message;
					// any other non-empty combination gets the general one, and all four fields
					// empty give none.
					if ((minDRIS+maxDRIS).isEmpty() && !maxRIS.isEmpty() && !minRIS.isEmpty()) {
            			msg += "Error: Empty fields of %(DRI/RI) range\n";
					} else if (!(minDRIS+maxDRIS+maxRIS+minRIS).isEmpty()) {
            			msg += "Error: incorrect inputs in one or more of the fields! Please check.\n";
					}
        		}
            }
            // resetAllDRI is copied into the estimator now, so the check box must be set before
            // the run button is clicked.
            if (rules.size()>0) {
                driEstimator = new GammaDRIEstimator(rules, resetAllDRI);
                driEstimator.setDRIRuleType(type);
            }
            
            // The detailed messages go to the run's output and a short dialog is shown; rules from
            // valid entries have already been stored.
            if (msg.length()>0) {
                run.printMessage(msg);
    			JOptionPane.showMessageDialog(this, "Invalid inputs in data fields for setting DRI.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Set input fields of intensity range enabled/disabled
     * @param b
     */
    private void setRIRangeInputsEnabled(boolean b) {
        // The catch sits inside the loop, so a failure on one row does not stop the remaining rows
        // from being switched.
        for (int index : lowerRIFieldMap.keySet()) {
            try {
                lowerRIFieldMap.get(index).setEnabled(b);
                upperRIFieldMap.get(index).setEnabled(b);
                DRIFieldMap.get(index).setEnabled(b);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set input fields of unc vs RI function enabled/disabled
     * @param b
     */
    private void setDRIFunctionInputsEnabled(boolean b) {
        // During construction the radio listener calls this before the function fields exist; the
        // first null field throws and the single catch skips all four, leaving the later explicit
        // call to set them.
        try {
                minRITextField.setEnabled(b);
                maxRITextField.setEnabled(b);
                maxUncTextField.setEnabled(b);
                minUncTextField.setEnabled(b);
        } catch (Exception e) {
        }
    }
    
    /**
     * Set input fields of intensity ranges and their radio button enabled/disabled
     * @param b
     */
    private void setAllInputsEnabled(boolean b) {
        // Switches only the range rows and their radio button, not the function fields or the
        // other button; with no catch, it must run after initComponents has created every field.
        for (int index : lowerRIFieldMap.keySet()) {
            lowerRIFieldMap.get(index).setEnabled(b);
            upperRIFieldMap.get(index).setEnabled(b);
            DRIFieldMap.get(index).setEnabled(b);
        }
        individualRangesRadioButton.setEnabled(b);
    }
    
    /**
     * Do this operation when the run button is clicked
     * @param evt
     * @throws Exception
     */
    protected void doOperationMouseClicked(MouseEvent evt) throws Exception {
        // The input file is read again on each click, so the rules always apply to the data as
        // read from the file and never to the result of an earlier click.
        run.getENS2XLS().readENSDF(run.getInfilePath());
        ENSDFWrap ensWrap = run.getENS2XLS().getENSDF();
        run.printMessage("\nSetting uncertainties for Gamma RI in:\n   "+run.getInfilePath());
        if(resetAllDRI)
            run.printMessage("*** for all intensities even if DRI is not empty ***");
        else
            run.printMessage("*** only for intensities without uncertainties ***");
		// The output name is fixed, so each run replaces the previous result file.
		String ensfilePath = Setup.outdir+run.dirSeparator()+"dataset_after_setting_DRI.out";
		
        // Rules must be built before the null check; if this click's inputs are all rejected, an
        // estimator from an earlier click is still applied.
        makeInputDRIRules();
        if (driEstimator!=null) {
            driEstimator.applyDRIRules(ensWrap);
            String as = "";
            String bs = "";
            // The first rule's type decides the message and the labels: a function run shows a and
            // b rounded to one decimal, and a range run clears them to empty strings.
            if (driEstimator.DRIRules().get(0).type().equals("FUNCTION")) {
                try {
                    DRIRule rule = driEstimator.DRIRules().get(0);
                    // If reading the parameters throws, the catch leaves both strings empty and
                    // the labels are cleared.
                    float[] pars = rule.pars();
                    float a = pars[0];
                    float b = pars[1];
                    as = Str.roundToNDigitsAfterDot(String.valueOf(a), 1);
                    bs = Str.roundToNDigitsAfterDot(String.valueOf(b), 1);
                    run.printMessage("-->DRI is estimated using a default DRI function of RI\n");
                } catch (Exception e) {}
            } else {
                run.printMessage("-->DRI is set based on percentage DRI in individual RI ranges\n");
            }
            AValLabel.setText(as);
            BValLabel.setText(bs);
        }
        try {
            // The dataset is written even when no estimator exists, in which case the file holds
            // the data as it was read.
            run.writeENSDF(ensWrap, ensfilePath);
            run.printMessage("\nResults have been successfully written into:\n  "+ensfilePath);
        } catch (Exception e) {
            e.printStackTrace();
            run.printMessage("\nError when writting output after setting DRI\n");
        }
    }

	/**
	 * Swing components created in initComponents; they are null until it runs, which is why the
	 * early radio listener call can meet null fields.
	 */
	private JPanel panel;
	private JLabel titleLabel;
	private JButton runButton;
	private JRadioButton individualRangesRadioButton;
	private ButtonGroup buttonGroup;
	private JRadioButton generalRangeRadioButton;
	private JLabel functionLabel;
	private JTextField minUncTextField;
	private JLabel minUncLabel;
	private JPanel uncRangePanel;
	private JTextField maxUncTextField;
	private JLabel maxUncLabel;
	private JPanel parPanel;
	private JLabel ALabel;
	private JLabel BLabel;
	private JPanel RIRangePanel;
	private JLabel minRILabel;
	private JLabel maxRILabel;
	private JTextField maxRITextField;
	private JLabel AValLabel;
	private JLabel BValLabel;
	private JSeparator separator_1;
	private JPanel evalPanel;
	private JLabel evalRILabel;
	private JTextField evalRITextField;
	private JLabel percentDRINameLabel;
	private JSeparator separator_2;
	private JLabel percentDRIValLabel;
	private JLabel DRINameLabel;
	private JLabel DRIValLabel;
	private JCheckBox resetAllCheckBox;
	private JButton makeComButton;
	private JTextField minRITextField;

	/**
	 * Each row's fields are also reached through the three maps under the row number; all code
	 * after construction works through the maps.
	 */
	private JTextField lowerRIField1;
	private JTextField upperRIField1;
	private JTextField DRIField1;
	
	private JTextField lowerRIField2;
	private JTextField upperRIField2;
	private JTextField DRIField2;

	private JTextField lowerRIField3;
	private JTextField upperRIField3;
	private JTextField DRIField3;
	
	private JTextField lowerRIField4;
	private JTextField upperRIField4;
	private JTextField DRIField4;

	private JTextField lowerRIField5;
	private JTextField upperRIField5;
	private JTextField DRIField5;
}
