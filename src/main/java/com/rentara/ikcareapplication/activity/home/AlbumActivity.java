/*
 * Shows a paged list of video clips with pull-to-refresh and load-more, and deletes a clip on
 * request. Page loads and deletes go through two data singletons. Their listeners are registered
 * in initEvent and removed in onDestroy, and they turn results into UI-handler messages that
 * onUIHandleMessage applies to albumslist and the adapter. index is the next page to fetch: a
 * refresh resets it to 1 and each delivered non-empty page advances it, while isLoadMore decides
 * whether a result replaces or extends the list. A delete starts from a MSG_DELETE_ITEM list
 * position but is completed by video id.
 */
package com.rentara.ikcareapplication.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.home.adapter.AlbumAdapter;
import com.rentara.ikcareapplication.data.listener.ClientDeleteVideoSourceData;
import com.rentara.ikcareapplication.data.listener.ClientGetVideoSourceData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.kbp.ClientGetVideoSourceKBP;
import com.rentara.ikcareapplication.kbp.DeleteVideoSourceKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements TelrerexDataBaseListener{
    private XRecyclerView albums;
    private List<ClientGetVideoSourceKBP.VedioEnterty> albumslist = new ArrayList<>();

    /**
     * Next page number to request, passed as a string in loadData's second argument; starts at 1
     * and goes up by one per delivered page, e.g. page 1 arrives, index becomes 2, so load-more
     * asks for "2".
     */
    private int index = 1;
    /**
     * False for the first load and for pull-to-refresh, true for load-more; GetVedioListener reads
     * it to decide whether a non-empty result replaces albumslist or is appended to it.
     */
    private boolean isLoadMore = false;
    private GetVedioListener getVedioListener;
    private DeleteVedioListener deleteVedioListener;
    private static final int MSG_TIME_SUCCESS = 100;
    private static final int MSG_TIME_FAIL = 200;

    private static final int MSG_GET_VEDIO_SUCCESS = 300;
    private static final int MSG_GET_VEDIO_FAIL = 400;
    private static final int MSG_DELETE_SUCCESS = 500;
    private static final int MSG_DELETE_FAIL = 600;
    /**
     * Handled in onUIHandleMessage with msg.obj holding the list position of the clip to delete;
     * it is public, so it can be sent from outside this class.
     */
    public static final int MSG_DELETE_ITEM = 700;
    private AlbumAdapter albumAdapter;
    /**
     * Position of the clip last tapped for deletion.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        setToolbarTitle(mResources.getString(R.string.string_album));
        albumslist.clear();
        // initView must run first because it creates albums and albumAdapter, which result
        // handling touches; initEvent then registers the listeners before initData sends the first
        // request, so they are in place when its result arrives.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Asks for the first page with an empty first argument; isLoadMore is still false, so a
        // non-empty result replaces the list.
        ClientGetVideoSourceData.getInstance().loadData("",index+"");
    }

    private void initEvent() {
        getVedioListener = new GetVedioListener();
        deleteVedioListener = new DeleteVedioListener();
        ClientGetVideoSourceData.getInstance().addDataResultListener(getVedioListener);
        ClientDeleteVideoSourceData.getInstance().addDataResultListener(deleteVedioListener);




    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_VEDIO_SUCCESS:
                List<ClientGetVideoSourceKBP.VedioEnterty> page = (List<ClientGetVideoSourceKBP.VedioEnterty>) msg.obj;
                // Both spinners are stopped whichever gesture started the load; on a refresh the
                // old rows were already cleared by GetVedioListener before this page is appended.
                albums.refreshComplete();
                if (page.size() == 0) {
                    albums.noMoreLoading();
                }
                albums.loadMoreComplete();
                index++;
                albumslist.addAll(page);
                albumAdapter.notifyDataSetChanged();
                break;
            case MSG_GET_VEDIO_FAIL:
                albums.refreshComplete();
                albums.loadMoreComplete();
                // Stops both spinners and shows the failed result; index and the list are left as
                // they were, so the next load-more asks for the same page again.
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_DELETE_SUCCESS:
                // The clip whose id went out in the request, wherever a later tap or refresh has
                // put it.
                String deletedId = (String) msg.obj;
                // Only the first entry with the deleted id is removed; if none matches, for
                // example after a refresh dropped it, the list is unchanged but the adapter is
                // still notified.
                for (int i = 0; i < albumslist.size(); i++) {
                    if (albumslist.get(i).getVideoId().equals(deletedId)) {
                        albumslist.remove(i);
                        break;
                    }
                }
                albumAdapter.notifyDataSetChanged();
                break;
            case MSG_DELETE_FAIL:
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            case MSG_DELETE_ITEM:
                // pos is stored, but only the video id goes into the request, and the row is found
                // again by that id when the delete succeeds.
                pos= (int) msg.obj;
                ClientGetVideoSourceKBP.VedioEnterty data = albumslist.get(pos);
                String id = data.getVideoId();
                ClientDeleteVideoSourceData.getInstance().loadData(id);
                break;
        }

    }

    private void initView() {
        albums = (XRecyclerView) findViewById(R.id.albums);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        albums.setLayoutManager(layoutManager);
        albumAdapter = new AlbumAdapter(mContext,albumslist);
        albums.setAdapter(albumAdapter);
        // The content view only supplies layout params here; attachToRoot false leaves the
        // attaching to addFootView.
        View view = LayoutInflater.from(this).inflate(R.layout.load_more, (ViewGroup) findViewById(android.R.id.content), false);
        albums.addFootView(view);

        albums.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // A refresh restarts from page 1 and clears isLoadMore, so GetVedioListener
                // replaces the rows rather than appending to them.
                index = 1;
                isLoadMore = false;
                ClientGetVideoSourceData.getInstance().loadData("",1+"");
            }

            @Override
            public void onLoadMore() {
                // Requests the current index, which the previous success already advanced past the
                // last page shown.
                isLoadMore = true;
                ClientGetVideoSourceData.getInstance().loadData("", index + "");
            }
        });


    }


    /**
     * Each page goes to the UI message as msg.obj in a list of its own. An empty page sends no
     * success message; on a refresh it clears the list, and it stops the refresh spinner and, as
     * there is no more, load-more. index does not advance.
     */
    private class GetVedioListener extends TelrerexDataResultListener<ClientGetVideoSourceKBP> {
        @Override
        public void onSuccess(ClientGetVideoSourceKBP clientGetVideoSourceKBP) {
            super.onSuccess(clientGetVideoSourceKBP);
            final List<ClientGetVideoSourceKBP.VedioEnterty> page = new ArrayList<>(clientGetVideoSourceKBP.getVideoSources());
            if (page.size() > 0) {
                if (!isLoadMore) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            albumslist.clear();
                            albumAdapter.notifyDataSetChanged();
                        }
                    });

                }
                getUIHandler().send(MSG_GET_VEDIO_SUCCESS, page);
            } else {
                // Captured now because the Runnable runs later on the UI thread, by which time a
                // load-more may have changed isLoadMore.
                final boolean clearOld = !isLoadMore;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (clearOld) {
                            albumslist.clear();
                            albumAdapter.notifyDataSetChanged();
                        }
                        albums.refreshComplete();
                        albums.noMoreLoading();
                    }
                });

            }
        }

        @Override
        public void onFail(ClientGetVideoSourceKBP clientGetVideoSourceKBP) {
            super.onFail(clientGetVideoSourceKBP);
            // The failed result object itself goes to the UI handler, which passes it to
            // showErroMesseage.
            getUIHandler().send(MSG_GET_VEDIO_FAIL, clientGetVideoSourceKBP);
        }
    }

    private class DeleteVedioListener extends TelrerexDataResultListener<DeleteVideoSourceKBP> {
        @Override
        public void onSuccess(DeleteVideoSourceKBP deleteVideoSourceKBP) {
            super.onSuccess(deleteVideoSourceKBP);
            // Carries getParam(0) from the delete data singleton, which the MSG_DELETE_SUCCESS
            // case compares with each clip's video id.
            getUIHandler().send(MSG_DELETE_SUCCESS, ClientDeleteVideoSourceData.getInstance().getParam(0));

        }

        @Override
        public void onFail(DeleteVideoSourceKBP deleteVideoSourceKBP) {
            super.onFail(deleteVideoSourceKBP);
            getUIHandler().send(MSG_DELETE_FAIL,deleteVideoSourceKBP);

        }
    }


    @Override
    public void onDataBaseChange(TableChatChange chatChange) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initEvent, so the singletons stop calling back into
        // this finished activity.
        ClientDeleteVideoSourceData.getInstance().removeDataResultListener(deleteVedioListener);
        ClientGetVideoSourceData.getInstance().removeDataResultListener(getVedioListener);
    }
}
