/*
 * Loads a bundled HTML license document and shows it, preferring an SWT Browser. If the Browser
 * fails, it falls back to a read-only StyledText holding the HTML reduced to plain text. The
 * resource is read in full as UTF-8 before any widget is made. The process exits with status 1 if
 * the resource is absent or unreadable, or if the fallback cannot be built, so a caller receives a
 * control or the process ends.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public final class  LicenseHtmlViewer {


   private static final Logger2  log = Logs.getLogger( "sc.license" );

   public static Control  createLicenseView( final String licensePath, final Composite parent ) {
      final URL  licenseURL;

      licenseURL = ResourceLocator.getResource( LicenseHtmlViewer.class, licensePath );

      // With no resource at this path the process ends here, before any widget is created.
      if ( licenseURL == null ) {
         System.exit( 1 );
      }

      final StringBuilder  licenseText;

      // This is only the initial capacity; the builder grows for longer texts.
      licenseText = new StringBuilder( 32768 );
      try {

         try (   final InputStream              in = licenseURL.openStream()   ) {

            {
               final BufferedReader  reader;
               String                line;

               reader = new BufferedReader( new InputStreamReader( in, "UTF-8" ) );

               for ( line = reader.readLine(); line != null; line = reader.readLine() ) {
                  // Lines are joined with '\n' and get no trailing newline, so CRLF and LF endings
                  // both come out as '\n'.
                  if ( licenseText.length() > 0 ) {
                     licenseText.append( '\n' );
                  }
                  licenseText.append( line );
               }
            }
         }

      } catch ( final IOException e ) {
         log.error( "could not read " + licenseURL, e );
         System.exit( 1 );
      }

      Browser browser = null;

      // Any Throwable from creating or filling the Browser, errors included, switches to the
      // plain-text view.
      try {
         browser = new Browser( parent, SWT.BORDER );
         browser.setText( licenseText.toString() );
         browser.setMenu( new Menu(browser) ); // remove context menu
      } catch ( final Throwable e ) {
         log.warn( "can't create browser control - falling back to plain text", e );
         final Control  fallback;

         try {
            fallback = createFallbackView( parent, licenseText.toString() );
         } catch ( final Exception e1 ) {
            log.error( "could not read " + licenseURL, e1 );
            System.exit( 1 );
            // System.exit does not return in practice, but the compiler cannot know that. The
            // throw makes every path that reaches the return below assign fallback.
            throw new IllegalKindException();
         }
         return fallback;
      }

      return browser;
   }


   private static Control  createFallbackView( final Composite parent, final String licenseHtml ) throws IOException {
      final Composite         panel;
      final StyledText           textArea;
      final HTMLEditorKit.ParserCallback  htmlToText;
      final ParserDelegator      htmlParser;

      // When unconstrained, the panel reports 200 by 200, and its FillLayout stretches the text
      // area over it.
      panel = new DefaultSizeComposite( parent, SWT.NONE );
      panel.setLayout( new FillLayout() );

      textArea = new StyledText( panel, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY );

      htmlToText = new HtmlTextCallback(textArea);
      htmlParser = new ParserDelegator();

      // HtmlTextCallback appends each text run, skips style contents and puts a blank line between
      // runs. The true argument makes the parser ignore any charset declaration, since the text is
      // already decoded.
      htmlParser.parse( new StringReader( licenseHtml ), htmlToText, true );

      return panel;
   }

}
