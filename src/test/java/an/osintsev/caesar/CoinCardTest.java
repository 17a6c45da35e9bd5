/*
 * Drives the coin card for coin _id 1 against the external catalogue: its data list and images,
 * choosing and clearing an own photo through SetImage, the want, have and buy-offer screens with
 * the counts on the card's buttons, the signed-out state, and loading on worker threads.
 * Robolectric starts no real activity. So chooseSource, open and back build each screen the card
 * starts for a result from the recorded intent and hand its result back to the card by hand. The
 * forEachTest rule gives every test a fresh catalogue and afterwards signs out and resets ads and
 * ParseCloud.
 */
package an.osintsev.caesar;

import static an.osintsev.caesar.Catalogue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The coin card of coin 1 (1/4 копейки 1895 СПБ, section 0 of ruler 0) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CoinCardTest {
    /**
     * Used for assets, the files directory and the content resolver whose streams the tests
     * register.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Rule public final TestRule catalogue = Catalogue.forEachTest();

    @Test
    public void aCoinRowOpensTheCardWithTheCoinsDataAndImages() {
        MonetActivityNew list = coinList();
        // The icon of the 1895 row starts the card with startActivity, not for a result, so the
        // card is built from the next started activity.
        row(list, "1895").findViewById(R.id.iconmonet).performClick();
        FullMonetActivity card = Robolectric.buildActivity(FullMonetActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        ListView data = card.findViewById(R.id.GridMonet);
        StringBuilder shown = new StringBuilder();
        // Each adapter item is rendered with no recycled view and cast to TextView. Items
        // alternate label and value, which is why the expected string pairs them as Год|1895.
        for (int i = 0; i < data.getAdapter().getCount(); i++)
            shown.append(((TextView) data.getAdapter().getView(i, null, data)).getText()).append('|');
        assertEquals("Монета|1/4 копейки|Год|1895|Двор|СПБ|Тираж|4 290 000|Редкость по Биткину|R|Металл|медь|Вес|0,82 г|"
                + "Диаметр|15,6 мм|Толщина|1,07 мм|Гурт|гладкий|Информация|Рядовая монета.|Цена VF, $|3|Цена XF, $|10|", shown.toString());
        assertNotNull(((ImageView) card.findViewById(R.id.iconrevers)).getDrawable());
        assertNotNull(((ImageView) card.findViewById(R.id.iconavers)).getDrawable());
        // no site address and no own photo: nothing to open full size
        assertEquals(View.GONE, card.findViewById(R.id.butfull).getVisibility());

        card.findViewById(R.id.close).performClick();
        // close only finishes the card; nothing is handed back.
        assertTrue(card.isFinishing());
    }

    @Test
    public void ownPhotoFromADocumentIsStoredShownFullSizeAndCleared() throws Exception {
        FullMonetActivity card = card();
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Acoin.png");
        InputStream png = ctx.getAssets().open("r5.gif");
        // The picked uri is backed by the asset r5.gif, so the card reads real image bytes when it
        // copies the document.
        shadowOf(ctx.getContentResolver()).registerInputStream(picked, png);
        chooseSource(card, 1);
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // After the pick, myhttp holds a file path, and a non-zero length shows the image bytes
        // were copied into that file.
        String path = db("select myhttp from monets where _id=1");
        assertTrue(new File(path).length() > 0);
        // While an own photo is set, iconavers is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.iconavers).getVisibility());

        card.findViewById(R.id.butfull).performClick();
        Intent full = shadowOf(card).getNextStartedActivity();
        assertEquals(FullImg.class.getName(), full.getComponent().getClassName());
        // FullImg receives the same path that is stored in myhttp.
        assertEquals(path, full.getStringExtra("an.osintsev.caesar.img"));

        chooseSource(card, 2);
        idle();
        assertEquals("", db("select myhttp from monets where _id=1"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iconavers).getVisibility());
    }

    @Test
    public void theFullImageShowsTheOwnPhoto() throws Exception {
        File photo = new File(ctx.getFilesDir(), "photo.png");
        // The photo file is made from the asset r1.gif so that FullImg has a real image to decode.
        try (InputStream in = ctx.getAssets().open("r1.gif"); OutputStream out = new FileOutputStream(photo)) {
            in.transferTo(out);
        }
        FullImg full = Robolectric.buildActivity(FullImg.class, new Intent(ctx, FullImg.class)
                .putExtra("an.osintsev.caesar.img", photo.getPath())).setup().get();
        ImageView image = full.findViewById(R.id.imgfull);
        // The drawable arrives asynchronously, so the loop polls up to 100 times, 20 ms apart
        // (about 2 s), idling each time. It stops as soon as the image is set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void wantAndHaveListsTakeTheUserInAndOutAndTheCountsFollow() {
        // Sign-in comes before the card is built. A card built without a user hides these buttons,
        // as the signed-out test shows.
        signIn();
        FullMonetActivity card = card();
        assertEquals("Ищут(0)", text(card, R.id.butwant));
        assertEquals("Меняют(0)", text(card, R.id.buthave));

        // butwant and buthave open the same WantActivity, with request codes 11017 and 11018; only
        // the title and the list they edit differ.
        WantActivity want = open(card, R.id.butwant, WantActivity.class, 11017);
        assertEquals("Ищут", want.getActionBar().getTitle().toString());
        assertEquals("1/4 копейки", text(want, R.id.info_name));
        assertEquals("1895 СПБ", text(want, R.id.info_year));
        // The first press of butOk adds the signed-in user: the list's first row shows LOCAL_NAME
        // and the button switches to the removal text.
        want.findViewById(R.id.butOk).performClick();
        idle();
        ListView users = want.findViewById(R.id.list_of_want);
        assertEquals(SignInActivity.LOCAL_NAME, ((TextView) users.getAdapter().getView(0, null, users)).getText().toString());
        assertEquals("Убрать меня из списка", text(want, R.id.butOk));
        back(card, want);
        // The card recounts after the result, so the count goes from 0 to 1.
        assertEquals("Ищут(1)", text(card, R.id.butwant));

        WantActivity have = open(card, R.id.buthave, WantActivity.class, 11018);
        assertEquals("Меняют", have.getActionBar().getTitle().toString());
        have.findViewById(R.id.butOk).performClick();
        idle();
        back(card, have);
        assertEquals("Меняют(1)", text(card, R.id.buthave));

        want = open(card, R.id.butwant, WantActivity.class, 11017);
        // A second butOk press on the want list removes the user. Want goes back to 0 while have
        // stays 1, so the two lists are kept apart.
        want.findViewById(R.id.butOk).performClick();
        idle();
        assertEquals(0, ((ListView) want.findViewById(R.id.list_of_want)).getAdapter().getCount());
        back(card, want);
        assertEquals("Ищут(0)", text(card, R.id.butwant));
        assertEquals("Меняют(1)", text(card, R.id.buthave));
    }

    @Test
    public void aBuyOfferIsMadeAndRemovedAndTheCountFollows() {
        signIn();
        FullMonetActivity card = card();
        assertEquals("Купят(0)", text(card, R.id.butbyimonet));

        WantBuyActivity buy = open(card, R.id.butbyimonet, WantBuyActivity.class, 11020);
        assertEquals("Купят", buy.getActionBar().getTitle().toString());
        // butByi opens a dialog with price and comment fields. Its positive button saves the offer
        // and confirms with a toast.
        buy.findViewById(R.id.butByi).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editprice)).setText("1500");
        ((EditText) dialog.findViewById(R.id.editComment)).setText("звоните");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Предложение сохранено", ShadowToast.getTextOfLatestToast());
        ListView offers = buy.findViewById(R.id.list_of_buy);
        View row = offers.getAdapter().getView(0, null, offers);
        // The price is shown with the "Цена: " prefix, so 1500 reads "Цена: 1500".
        assertEquals("Цена: 1500", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals("звоните", ((TextView) row.findViewById(R.id.textComment)).getText().toString());
        back(card, buy);
        assertEquals("Купят(1)", text(card, R.id.butbyimonet));

        buy = open(card, R.id.butbyimonet, WantBuyActivity.class, 11020);
        // butDel removes the user's offer, leaving the list empty and the count back at 0.
        buy.findViewById(R.id.butDel).performClick();
        idle();
        assertEquals(0, ((ListView) buy.findViewById(R.id.list_of_buy)).getAdapter().getCount());
        back(card, buy);
        assertEquals("Купят(0)", text(card, R.id.butbyimonet));
    }

    @Test
    public void withoutASignedInUserTheCardHidesTheListsAndAsksToSignIn() {
        FullMonetActivity card = card();
        // Without a user, butwant is only INVISIBLE and still takes clicks, while butbyimonet is
        // GONE. The click below shows a toast and starts nothing.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.butwant).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.butbyimonet).getVisibility());
        card.findViewById(R.id.butwant).performClick();
        assertEquals("Войдите в аккаунт (меню «Авторизация»)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void aCoinWithoutAddressOrPriceLoadsOffTheMainThreadAndAGalleryPickWithoutAPathKeepsTheOwnPhoto() throws Exception {
        exec("update monets set myhttp='file:///photo.png', vf='' where _id=1");
        // The card's AsyncTasks run on worker threads; the assertion below requires that no toast
        // appears.
        FullMonetActivity card = onWorkerThread(this::card);
        assertNull(ShadowToast.getLatestToast());

        chooseSource(card, 0);
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries only a media content uri, and myhttp keeps its earlier value.
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
        assertEquals("file:///photo.png", db("select myhttp from monets where _id=1"));
    }

    /** The card as the coin list opens it. */
    private FullMonetActivity card() {
        // The extras are id_monet 1 and id_general 0.
        FullMonetActivity card = Robolectric.buildActivity(FullMonetActivity.class, new Intent(ctx, FullMonetActivity.class)
                .putExtra("an.osintsev.caesar.id_monet", 1).putExtra("an.osintsev.caesar.id_general", 0)).setup().get();
        idle();
        return card;
    }

    /** butsetfull, then the given line of SetImage, handed back to the card. */
    private void chooseSource(FullMonetActivity card, int choice) {
        // butsetfull starts SetImage with request code 1, and SetImage offers three lines. A line
        // click finishes it, and its result code and intent go back to the card.
        card.findViewById(R.id.butsetfull).performClick();
        ShadowActivity.IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        SetImage source = Robolectric.buildActivity(SetImage.class, request.intent).setup().get();
        ListView choices = source.findViewById(R.id.gvMain);
        assertEquals(3, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(choice);
        assertTrue(source.isFinishing());
        shadowOf(card).receiveResult(request.intent, shadowOf(source).getResultCode(), shadowOf(source).getResultIntent());
    }

    private <T extends Activity> T open(FullMonetActivity card, int button, Class<T> screen, int requestCode) {
        card.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // The screen is built from the card's own request intent and idled so that its list loads
        // before the test reads it.
        T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        idle();
        return activity;
    }

    private void back(FullMonetActivity card, Activity screen) {
        // finish comes before the result is read, and the screen's intent is that same request, so
        // the card matches the result to it. Idle lets the card redraw its counts.
        screen.finish();
        shadowOf(card).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * The Activity overload sits beside Catalogue.text(View, int).
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
