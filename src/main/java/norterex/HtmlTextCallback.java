package norterex;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.eclipse.swt.custom.StyledText;

/**
 * Parser callback that appends the text runs of an HTML document to a StyledText, skipping the
 * content of style elements.
 */
final class HtmlTextCallback extends HTMLEditorKit.ParserCallback {


   /**
    * Cleared by the first text run written, so separators go only between runs, never before the
    * first.
    */
   private boolean       first = true;
   /**
    * A single flag, so nested style elements are not counted.
    */
   private boolean       inStyleTag;
   private final String  lineSeparator;

   private final StyledText textArea;

   /* package */ HtmlTextCallback(final StyledText text) {
      super();
      this.lineSeparator = Config2.LINE_SEPARATOR;
      this.textArea = text;
   }


   /**
    * Override the handleStartTag method to detect the start of a style element.
    *
    * @param t
    *           the HTML tag encountered.
    * @param a
    *           the list of attributes in the tag.
    * @param pos
    *           the current position in the text stream.
    */
   @Override
   public void handleStartTag( final HTML.Tag t, final MutableAttributeSet a, final int pos ) {

      // Compared by lowercased name, so any tag named "style" counts.
      if ( t.toString().toLowerCase().equals( "style" ) ) {
         inStyleTag = true;
      }
   }


   /**
    * Override the handleEndTag method to detect the end of a style element.
    *
    * @param t
    *           the HTML tag encountered.
    * @param pos
    *           the current position in the text stream.
    */
   @Override
   public void handleEndTag( final HTML.Tag t, final int pos ) {

      if ( t.toString().toLowerCase().equals( "style" ) ) {
         inStyleTag = false;
      }
   }


   /**
    * Override the handleText method to capture the actual text between the HTML tags.
    *
    * @param data
    *           the text between HTML tags.
    * @param pos
    *           the current position in the text stream.
    */
   @Override
   public void handleText( final char[] data, final int pos ) {
      if ( inStyleTag ) {
         return;
      }

      // Every run after the first is preceded by two line separators, leaving one blank line
      // between runs.
      if ( first ) {
         first = false;
      } else {
         textArea.append( lineSeparator );
         textArea.append( lineSeparator );
      }

      textArea.append( new String(data) );
   }
}
