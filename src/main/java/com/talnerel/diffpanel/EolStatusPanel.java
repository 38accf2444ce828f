/*
 * Shows the selected left and right lines with a character-level comparison highlighted, plus each
 * line's end-of-line type. updateDisplay splits each string into one character per line, runs the
 * same Diff library used for whole texts, adjusts matching pairs, and renders each side as HTML in
 * which characters with status 1 are plain and all others bold red. The end-of-line labels turn
 * red when the two types differ. The panel is created by FileDiffPanel, which calls updateDisplay
 * on every selection change.
 */
package com.talnerel.diffpanel;

import com.talnerel.codec.StringUtils;
import com.talnerel.panels.IconFactory;
import com.jidesoft.swing.PartialLineBorder;
import com.qarks.util.Cancellable;
import com.qarks.util.files.diff.Diff;
import com.qarks.util.files.diff.FileDiffResult;
import com.qarks.util.files.diff.FileLine;
import com.qarks.util.files.diff.ParsedFile;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EolStatusPanel extends JPanel {

  private JLabel leftTextLabel;
  private JLabel rightTextLabel;
  private JLabel leftEolLabel;
  private JLabel rightEolLabel;

  /**
   * Lays out two GridBag rows of side icon, stretching text label and end-of-line label; setting
   * gridwidth to REMAINDER on the third cell ends each row.
   */
  public EolStatusPanel() {

    super();

    int b = 1;
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weighty = 0.01;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.insets = new Insets( 1, 1, 1, 1 );

    leftTextLabel = new JLabel();
    leftTextLabel.setBackground( Color.white );
    leftTextLabel.setOpaque( true );

    rightTextLabel = new JLabel();
    rightTextLabel.setBackground( Color.white );
    rightTextLabel.setOpaque( true );

    this.setLayout( new GridBagLayout() );

    JLabel leftLabel = new JLabel( IconFactory.getLeftSideIcon() );
    gbc.weightx = 0.01;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    add( leftLabel, gbc );
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add( leftTextLabel, gbc );

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.01;
    gbc.fill = GridBagConstraints.NONE;
    leftEolLabel = new JLabel( "LF" );
    add( leftEolLabel, gbc );
    gbc.weightx = 1.0;

    JLabel rightLabel = new JLabel( IconFactory.getRightSideIcon() );
    gbc.weightx = 0.01;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    add( rightLabel, gbc );
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add( rightTextLabel, gbc );
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.01;
    gbc.fill = GridBagConstraints.NONE;
    rightEolLabel = new JLabel( "LF" );
    add( rightEolLabel, gbc );
    gbc.weightx = 1.0;

    setBorder( new PartialLineBorder( Color.gray, b, true ) );
  }

  void updateDisplay( String leftString, String rightString, FileLine.EolType leftEolType, FileLine.EolType rightEolType ) {

    // When both strings are empty only the text labels are blanked; the end-of-line labels keep
    // their previous text. A single space keeps the labels from collapsing to zero height.
    if ( StringUtils.isEmpty( leftString ) && StringUtils.isEmpty( rightString ) ) {
      leftTextLabel.setText( " " );
      rightTextLabel.setText( " " );
    }
    else {
      // Diff.diff requires a cancellation token; this one never reports cancellation, so the
      // comparison always runs to the end.
      Cancellable cancellable = new Cancellable() {
        public boolean isCancelled() {

          return false;
        }

        public void cancel() {

        }
      };

      // Put every character on its own line so the diff works character by character
      StringBuilder leftText = new StringBuilder();
      StringBuilder rightText = new StringBuilder();
      // For "ab" the loop yields "a\nb"; no separator precedes the first character, so an
      // n-character string becomes n lines.
      for (int i = 0; i < leftString.length(); ++i) {
        if (i > 0) leftText.append("\n");
        leftText.append(leftString.charAt(i));
      }
      for (int i = 0; i < rightString.length(); ++i) {
        if (i > 0) rightText.append("\n");
        rightText.append(rightString.charAt(i));
      }
      FileDiffResult fileDiffResult = Diff.format(
          Diff.diff( leftText.toString(), rightText.toString(), cancellable, false ) );

      FileLine[] leftLines = fileDiffResult.getLeftFile().getLines();
      FileLine[] rightLines = fileDiffResult.getRightFile().getLines();

      // Pairs are compared position by position only when both sides have the same number of
      // lines. A pair with equal content and status 3 on both sides is set to status 1, so
      // parsedFileHtml prints it plain instead of red.
      if (leftLines.length == rightLines.length) {
        for (int i = 0; i < leftLines.length; ++i) {
          FileLine left = leftLines[i];
          FileLine right = rightLines[i];

          if (StringUtils.equal(left.getContent(), right.getContent())) {
            if (left.getStatus() == 3 && right.getStatus() == 3) {
              left.setStatus(1);
              right.setStatus(1);
            }
          }
        }

      }

      // Both types come from the caller; FileDiffPanel passes IGNORE for an unselected side, and
      // two IGNORE values compare equal.
      boolean eolEqual = leftEolType.equals(rightEolType);

      // If only one side is empty, the other side is shown as its raw text without highlighting,
      // because there is nothing to compare it against.
      if (StringUtils.isEmpty(leftString)) {
        leftTextLabel.setText(" ");
      } else if (StringUtils.isEmpty(rightString)) {
        leftTextLabel.setText(leftString);
      } else {
        leftTextLabel.setText(parsedFileHtml(fileDiffResult.getLeftFile()));
      }

      if (StringUtils.isEmpty(rightString)) {
        rightTextLabel.setText(" ");
      } else if (StringUtils.isEmpty(leftString)) {
        rightTextLabel.setText(rightString);
      } else {
        rightTextLabel.setText(parsedFileHtml(fileDiffResult.getRightFile()));
      }

      leftEolLabel.setText(eolLabelText(leftEolType, eolEqual));
      rightEolLabel.setText(eolLabelText(rightEolType, eolEqual));
    }
  }

  /**
   * Produces "LF" when the types match, or red HTML such as "<html><font color="red">CR
   * LF</font></html>" when they differ; any type other than CR, LF or CRLF adds no text.
   */
  private static String eolLabelText(FileLine.EolType eolType, boolean eolEqual) {

    String text = eolEqual ? "" : "<html><font color=\"red\">";
    if (eolType.equals(FileLine.EolType.CR)) {
      text += "CR";
    }
    if (eolType.equals(FileLine.EolType.LF)) {
      text += "LF";
    }
    if (eolType.equals(FileLine.EolType.CRLF)) {
      text += "CR LF";
    }
    if (!eolEqual) {
      text += "</font></html>";
    }
    return text;
  }

  /**
   * Concatenates the single-character lines without separators, rebuilding the original string as
   * one line of HTML; each character whose status is not 1 gets its own red bold span.
   */
  private static String parsedFileHtml(ParsedFile parsedFile) {

    StringBuilder ret = new StringBuilder();
    ret.append("<html>");
    for (FileLine line : parsedFile.getLines()) {
      if (line.getStatus() == 1) {
        ret.append( escapeHtml( line.getContent() ) );
      }
      else {
        ret.append("<font color=\"red\"><b>")
            .append(escapeHtmlWithMarkers(line.getContent()))
            .append("</b></font>");
      }
    }
    ret.append("</html>");
    return ret.toString();
  }

  /**
   * Whitespace becomes a non-breaking space so the Swing HTML renderer keeps runs of spaces
   * instead of collapsing them, and angle brackets are escaped so they are not read as tags.
   */
  private static String escapeHtml(String text) {

    StringBuilder ret = new StringBuilder();
    for (int i = 0; i < text.length(); ++i) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        ret.append("&nbsp;");
      } else if (c == '<') {
        ret.append("&lt;");
      } else if (c == '>') {
        ret.append("&gt;");
      } else {
        ret.append(c);
      }
    }
    return ret.toString();
  }

  /**
   * Same as escapeHtml, except whitespace becomes a visible marker entity, so a differing space or
   * tab can be seen inside the red span.
   */
  private static String escapeHtmlWithMarkers(String text) {

    StringBuilder ret = new StringBuilder();
    for (int i = 0; i < text.length(); ++i) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        ret.append("&#x25A1;");
      } else if (c == '<') {
        ret.append("&lt;");
      } else if (c == '>') {
        ret.append("&gt;");
      } else {
        ret.append(c);
      }
    }
    return ret.toString();
  }
}
