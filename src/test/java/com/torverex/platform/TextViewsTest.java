/*
 * Drives the text field and the HTML label through their managers as JavaScript would, then checks
 * what the widgets show and which events reach JavaScript. The field is a TextView for display
 * with an EditText for editing; taps, toolbar buttons and the blur command move it between the
 * two. The toolbar is a popup, read back through the application's shadow. Label tests read the
 * spans of the parsed text, including how bad markup and odd colours come out.
 */
package com.torverex.platform;

import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torverex.label.FCTLabelManager;
import com.torverex.label.LabelView;
import com.torverex.text.FCTTextComponentManager;
import com.torverex.text.R;
import com.torverex.text.ReactTextInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The text field and the HTML label that FCTPlatFormPackage registers, used as JavaScript uses them. */
@RunWith(RobolectricTestRunner.class)
public class TextViewsTest {

  private ViewHost host;

  @Before
  public void setUp() {
    host = new ViewHost();
  }

  public static PopupWindow toolbar() {
    // The latest popup the app showed, which these tests treat as the field's toolbar; null if no
    // popup has been shown.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }

  /**
   * Runs on a "large" configuration, where the toolbar shows as soon as editing starts, unlike the
   * phone case in the next test.
   */
  @Test
  @Config(qualifiers = "large")
  public void textFieldEditsOnTapReportsTypingAndEndsByToolbarOrBlur() {
    FCTTextComponentManager manager = host.manager("FCTTextView");
    ReactTextInput view = host.create("FCTTextView", 51);
    manager.setText(view, "12");
    manager.setPlaceHolder(view, "Amount");
    manager.setNumeric(view, true);
    manager.setAccessoryType(view, 2);
    host.show(view, 400, 100);
    TextView shown = view.findViewById(R.id.fr_text_show);
    EditText edit = view.findViewById(R.id.fr_text_edit);
    assertEquals("12", shown.getText().toString());
    assertEquals("Amount", shown.getHint().toString());
    // Numeric input allows signed decimals.
    assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
        edit.getInputType());

    // A click switches to the EditText and focuses it, sending onFocusText.
    view.performClick();
    assertTrue(edit.hasFocus());
    assertEquals(View.VISIBLE, edit.getVisibility());
    // Appending to "12" reports the full new text, "125".
    edit.append("5");
    assertTrue(toolbar().isShowing());
    // Clear sends its toolbar event first, then onChangeText with empty text.
    toolbar().getContentView().findViewById(R.id.fr_text_clear_btn).performClick();
    edit.append("7");
    // Done ends editing, so blur and end-editing events come before the done toolbar event, and
    // the shown text becomes "7".
    toolbar().getContentView().findViewById(R.id.fr_text_complete_string).performClick();
    assertFalse(edit.hasFocus());
    assertEquals("7", shown.getText().toString());
    assertEquals(View.VISIBLE, shown.getVisibility());

    view.performClick();
    // The blur command ends an edit without any toolbar event, repeating the final text "7".
    manager.receiveCommand(view, manager.getCommandsMap().get("blur"), array());
    assertFalse(edit.hasFocus());
    assertEquals(List.of("51 onFocusText null", "51 onChangeText {newText=125}",
        "51 onClickToolBarItem {itemType=clear}", "51 onChangeText {newText=}", "51 onChangeText {newText=7}",
        "51 onBlurText null", "51 onEndEditingText {finalText=7}", "51 onClickToolBarItem {itemType=done}",
        "51 onFocusText null", "51 onBlurText null", "51 onEndEditingText {finalText=7}"), host.events());
  }

  @Test
  public void textFieldKeepsOutsideTextWhileEditingAndOpensNoEditorWhenDisabled() {
    FCTTextComponentManager manager = host.manager("FCTTextView");
    ReactTextInput view = host.create("FCTTextView", 52);
    manager.setText(view, "draft");
    manager.setSecureInput(view, true);
    host.show(view, 400, 100);
    EditText edit = view.findViewById(R.id.fr_text_edit);
    // Secure input is a password variation with suggestions off.
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
        edit.getInputType());

    // On a phone the toolbar waits for the keyboard; the text that JavaScript sends while the
    // user types is dropped.
    view.performClick();
    // On the default phone configuration no toolbar shows after the click.
    assertFalse(toolbar() != null && toolbar().isShowing());
    manager.setText(view, "from JavaScript");
    // Text that JavaScript sends during editing is dropped, so the editor keeps "draft".
    assertEquals("draft", edit.getText().toString());
    manager.receiveCommand(view, manager.getCommandsMap().get("blur"), array());

    manager.setDisabled(view, true);
    view.performClick();
    // A disabled field does not focus on click, shows at 0.2 alpha, and adds no events beyond the
    // earlier blur.
    assertFalse(edit.hasFocus());
    assertEquals(0.2f, edit.getAlpha(), 0);
    assertEquals(List.of("52 onFocusText null", "52 onBlurText null", "52 onEndEditingText {finalText=draft}"),
        host.events());
  }

  @Test
  public void aFieldOnAScreenThatGoesWhileEditingNoLongerFollowsTheKeyboard() {
    ReactTextInput view = host.create("FCTTextView", 53);
    host.show(view, 400, 100);
    view.performClick();
    assertTrue(view.findViewById(R.id.fr_text_edit).hasFocus());
    // The first screen is destroyed while its field is still editing.
    host.controller.pause().stop().destroy();

    // On the next screen a keyboard shows: the field of the screen that went shows no toolbar there.
    ViewHost next = new ViewHost();
    // Shrinking the display to 100 px and dispatching a global layout makes the new screen look as
    // if a keyboard had opened.
    shadowOf(next.activity.getWindowManager().getDefaultDisplay()).setHeight(100);
    next.activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    ViewHost.idle();
    assertFalse(toolbar() != null && toolbar().isShowing());
  }

  private static <T> List<String> spans(Spanned text, Class<T> kind) {
    List<String> found = new ArrayList<>();
    for (T span : text.getSpans(0, text.length(), kind)) {
      // Each span becomes "covered text value": a style number, a colour in hex, a URL, or a size
      // with its unit. Any other span kind is cast to AbsoluteSizeSpan and throws.
      String value = span instanceof StyleSpan ? String.valueOf(((StyleSpan) span).getStyle())
          : span instanceof ForegroundColorSpan ? Integer.toHexString(((ForegroundColorSpan) span).getForegroundColor())
          : span instanceof URLSpan ? ((URLSpan) span).getURL()
          : ((AbsoluteSizeSpan) span).getSize() + (((AbsoluteSizeSpan) span).getDip() ? "dp" : "px");
      found.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " " + value);
    }
    return found;
  }

  @Test
  public void labelShowsItsHtmlAsStyledTextOnOneTruncatedLine() {
    FCTLabelManager manager = host.manager("FCTLabel");
    LabelView view = host.create("FCTLabel", 61);
    manager.setSource(view, map("HTMLString", "<p>Total: <b>42</b> <font color=\"#ff0000\">late</font><br/>"
        + "<a href=\"https://example.com/r\">details</a> <span style=\"font-size:20px; color:#00ff00\">big</span></p>",
        "truncatingTail", true, "singleLine", true));

    Spanned text = (Spanned) view.getText();
    // The <br/> and the closing </p> each add a newline.
    assertEquals("Total: 42 late\ndetails big\n", text.toString());
    assertEquals(List.of("42 " + Typeface.BOLD), spans(text, StyleSpan.class));
    assertEquals(List.of("late ffff0000", "big ff00ff00"), spans(text, ForegroundColorSpan.class));
    assertEquals(List.of("details https://example.com/r"), spans(text, URLSpan.class));
    // A font-size given in px in the HTML comes out as a size span of 20 flagged as dp.
    assertEquals(List.of("big 20dp"), spans(text, AbsoluteSizeSpan.class));
    assertEquals(TextUtils.TruncateAt.END, view.getEllipsize());
    assertEquals(1, view.getMaxLines());
  }

  @Test
  public void labelKeepsWhiteAndFrameworkColoursSpacesAndTheTextBeforeBadMarkup() {
    FCTLabelManager manager = host.manager("FCTLabel");
    LabelView view = host.create("FCTLabel", 62);
    manager.setSource(view, map("HTMLString", "<div>a&nbsp;<font color=\"#ffffff\">white</font> "
        + "<i style=\"color:@holo_red_dark\">red</i></div>"));
    Spanned text = (Spanned) view.getText();
    // &nbsp; comes out as a plain space, and white text keeps its colour span.
    assertEquals("a white red\n", text.toString());
    // The @holo_red_dark colour name resolves to the framework's colour value.
    assertEquals(List.of("white ffffffff", "red " + Integer.toHexString(RuntimeEnvironment.getApplication()
        .getColor(android.R.color.holo_red_dark))), spans(text, ForegroundColorSpan.class));
    // Without truncatingTail no ellipsis is set.
    assertNull(view.getEllipsize());

    manager.setSource(view, map("HTMLString", "<p>before <b>broken</p>"));
    // Markup that does not parse still shows its text, with no trailing newline.
    assertEquals("before broken", view.getText().toString());
  }

  /** A quote that shares its line with other text quotes the whole line. */
  @Test
  public void labelQuotesTheWholeLineOfAQuoteAmidText() {
    FCTLabelManager manager = host.manager("FCTLabel");
    LabelView view = host.create("FCTLabel", 63);
    manager.setSource(view, map("HTMLString", "<div><p>first</p>Note: <blockquote>quoted</blockquote> after</div>"));

    Spanned text = (Spanned) view.getText();
    assertEquals("first\nNote: quoted after\n", text.toString());
    QuoteSpan[] quotes = text.getSpans(0, text.length(), QuoteSpan.class);
    assertEquals(1, quotes.length);
    // The quote span covers the whole "Note: quoted after" line, not only the quoted word.
    assertEquals("Note: quoted after\n", text.subSequence(text.getSpanStart(quotes[0]), text.getSpanEnd(quotes[0])).toString());
  }
}
