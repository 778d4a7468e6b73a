/*
 * Tests the album screen reached from the left menu, using clips recorded on one hub just before.
 * albumOf records the clips, opens the album and keeps its RecyclerView in albums; rows and row
 * then read that list. The first test covers the first page, the loaded thumbnail, loading more,
 * refresh and delete. The second covers a delete tapped while another is still pending.
 */
package com.rentara.ikcareapplication.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.data.listener.ClientManualRecordingData;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The album (left menu): the clips the hub recorded, page by page. */
public class AlbumActivityTest extends HomeTab {

    /**
     * Set only by albumOf, so rows and row must not be called before it.
     */
    private RecyclerView albums;

    /**
     * Counts every row the adapter holds, loaded pages included, not only the rows on screen.
     */
    private int rows() {
        return albums.getAdapter().getItemCount();
    }

    /**
     * Gives null for a position that is not laid out, so callers only ask for rows near the top.
     */
    private View row(int position) {
        return albums.getLayoutManager().findViewByPosition(position);
    }

    /** The album (from the menu), once the hub has recorded that many short clips: each stopped at once. */
    private void albumOf(int clips) throws InterruptedException {
        // Each pass records and stops one clip, then waits until the recording request is no
        // longer loading, so the next record tap does not overlap the reply before it.
        home("Kitchen");
        for (int i = 0; i < clips; i++) {
            phone.click(R.id.img_record);
            until(() -> shown(R.id.tv_REC));
            phone.click(R.id.img_stop_record);
            until(() -> !ClientManualRecordingData.getInstance().isLoadData());
        }
        menu(R.id.tv_album);
        albums = phone.view(R.id.albums);
    }

    @Test
    public void clipsListWithPicturesAndDatesLoadMoreAtTheEndRefreshAndDelete() throws Exception {
        albumOf(12);
        // Twelve clips on the server but ten rows: the first page holds ten.
        assertEquals(10, rows());
        // The date row must read today in year-month-day form, and the time must read as two
        // digits, a colon and two digits.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                ((TextView) row(0).findViewById(R.id.textDate)).getText().toString().trim());
        assertTrue(((TextView) row(0).findViewById(R.id.CreateTime)).getText().toString().matches("\\d\\d:\\d\\d"));
        // The thumbnail arrives later, so the test waits until it is a bitmap whose middle shows
        // the hub camera's colour field.
        until(() -> {
            Drawable d = ((ImageView) row(0).findViewById(R.id.imgPic)).getDrawable();
            return d instanceof BitmapDrawable && showsHubPicture(((BitmapDrawable) d).getBitmap(), 0, 0,
                    d.getIntrinsicWidth(), d.getIntrinsicHeight());
        });

        // A drag up of 1500 pixels reaches the end and loads the last page: 10 plus 2 gives 12.
        phone.press(R.id.albums).drag(0, -1500).lift();
        until(() -> rows() == 12);
        // At the end with nothing left, a second drag loads nothing: still 12 rows and no loading
        // text.
        phone.press(R.id.albums).drag(0, -1500).lift();
        live(500);
        assertEquals(12, rows());
        assertFalse(phone.visibleTexts().contains(string(R.string.string_loading)));

        phone.press(R.id.albums).drag(0, 3000).lift(); // back to the top, and pulled on: refresh
        // Refresh drops the loaded pages and shows the first ten again.
        until(() -> rows() == 10);
        row(0).findViewById(R.id.deleteLayout).performClick();
        until(() -> rows() == 9);
        // Eleven clips remain after the delete, so a refresh shows 10 and loading more brings in
        // the 11th.
        phone.press(R.id.albums).drag(0, 3000).lift();
        until(() -> rows() == 10);
        phone.press(R.id.albums).drag(0, -1500).lift();
        until(() -> rows() == 11);
    }

    @Test
    public void aSecondDeleteTappedBeforeTheFirstReplyLeavesTheClipThatTheServerKept() throws Exception {
        // Three clips fit on one page, so all three rows are shown at once.
        albumOf(3);
        until(() -> rows() == 3);
        row(0).findViewById(R.id.deleteLayout).performClick();
        row(1).findViewById(R.id.deleteLayout).performClick(); // while the first is pending: not sent
        // Only the first delete was sent, so three rows become two rather than one.
        until(() -> rows() == 2);
        row(0).findViewById(R.id.deleteLayout).performClick(); // the second clip, still on the server
        until(() -> rows() == 1);
    }
}
