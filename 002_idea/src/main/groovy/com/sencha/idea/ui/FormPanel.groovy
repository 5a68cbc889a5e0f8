/*
 * Lays components out in a two-column grid of labels and fields. setItems installs a
 * GridLayoutManager sized from the item count, then adds each item in turn. add works out the next
 * free cell from how many children the panel already holds. Column 0 gets fixed-size label
 * constraints and column 1 gets growing field constraints, and a null becomes a Spacer so it still
 * uses a cell. setItems must run before add, because add casts the layout to GridLayoutManager.
 */
package com.sencha.idea.ui

import com.intellij.uiDesigner.core.GridConstraints
import com.intellij.uiDesigner.core.GridLayoutManager
import com.intellij.uiDesigner.core.Spacer

import java.awt.Dimension
import java.awt.Insets

import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants
import javax.swing.border.Border

class FormPanel extends JPanel {

    FormPanel() {}

    FormPanel(JComponent ... contents) {
        setItems(contents)
    }

    /**
     * Items are read as label, field, label, field. Ten items give 10 / 2 = 5 rows.
     */
    void setItems(JComponent ... contents) {

        // two columns: label and field
        setLayout(
                new GridLayoutManager(
                        contents.length / 2 as int,
                        2,
                        new Insets(0, 0, 0, 0),
                        -1,
                        -1
                )
        )

        // Each add goes through add(JComponent) below, so array order alone decides the cells.
        contents.each { JComponent item -> add(item as JComponent) }

    }

    public void add(JComponent component) {

        // The cell is computed before adding, from the children already present.
        int[] coords = getNextGridCell()

        // a null entry leaves the cell empty
        if(component == null) {
            add(new Spacer(), createSpacerConstraints(coords[0], coords[1]))
            return
        }

        // Column 0 is the label column.
        if(coords[1] == 0) {

            if(component instanceof JLabel) {
                JLabel label = component as JLabel
                // Top alignment with a 4-pixel top inset keeps a label at the top of its row
                // beside a taller field.
                label.setVerticalAlignment(SwingConstants.TOP)
                Border border = BorderFactory.createEmptyBorder(4,0,0,0)
                label.setBorder(border)
            }

            add(component, createLabelConstraints(coords[0], coords[1]))

        } else {
            add(component, createFieldConstraints(coords[0], coords[1]))
        }

    }

    private int[] getNextGridCell() {
        GridLayoutManager layout = getLayout() as GridLayoutManager
        int size = getComponents().length
        // In Groovy, size / columns gives a decimal that the int truncates. With 3 children, 3 / 2
        // = 1.5 gives row 1 and 3 % 2 gives column 1.
        int row = size / layout.getColumnCount()
        int column = size % layout.getColumnCount()
        return [row, column] as int[]
    }

    /**
     * Labels keep a fixed width and height, anchored west.
     */
    private GridConstraints createLabelConstraints(int row, int column) {
        return new GridConstraints(row, column,
                1,
                1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED,
                null,
                null,
                null,
                0,
                false)
    }

    /**
     * Fields take the spare horizontal space and keep a fixed height.
     */
    private GridConstraints createFieldConstraints(int row, int column) {
        return new GridConstraints(row, column,
                1,
                1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null,
                new Dimension(-1, -1),
                null,
                0,
                false)
    }

    /**
     * The spacer wants to grow vertically, so an empty cell can take extra height.
     */
    private GridConstraints createSpacerConstraints(int row, int column) {
        return new GridConstraints(row, column,
                1,
                1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL,
                1,
                GridConstraints.SIZEPOLICY_WANT_GROW,
                null,
                new Dimension(-1, -1),
                null,
                0,
                false)
    }

}
