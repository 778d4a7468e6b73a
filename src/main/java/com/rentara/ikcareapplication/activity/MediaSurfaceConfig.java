/*
 * Lazily creates one process-wide instance that inflates play_layout once into a MutilMediaView,
 * so every caller of getMediaView gets that same view. init must run before getMediaSurfaceConfig,
 * which otherwise returns null.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Context;
import android.view.LayoutInflater;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.view.MutilMediaView;

public class MediaSurfaceConfig {
    /**
     * volatile lets the double-checked locking in init publish a fully constructed instance to
     * other threads.
     */
    private static volatile MediaSurfaceConfig mediaSurfaceConfig=null;

    private LayoutInflater layoutInflater;
    private MutilMediaView mutilMediaView;

    private MediaSurfaceConfig(Context mContext) {
        layoutInflater=LayoutInflater.from(mContext);

        if(layoutInflater!=null){
            mutilMediaView= (MutilMediaView) layoutInflater.inflate(R.layout.play_layout,null);

        }
    }

    public static void init(Context mContext){
        if(mediaSurfaceConfig==null){
            synchronized (MediaSurfaceConfig.class){
                if(mediaSurfaceConfig==null){
                    mediaSurfaceConfig=new MediaSurfaceConfig(mContext);

                }
            }
        }
    }

    public static MediaSurfaceConfig getMediaSurfaceConfig(){
        return mediaSurfaceConfig;
    }


    public MutilMediaView getMediaView(){
        if(mutilMediaView!=null){

            return mutilMediaView;
        }else
            return null;
    }

}
