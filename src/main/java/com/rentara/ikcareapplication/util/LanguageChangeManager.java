/*
 * Keeps one shared holder of a Configuration, DisplayMetrics and Resources, together with
 * registered TextView and string-id pairs and LanguageConfigChange listeners. changeLaguageState
 * maps a language code to a Locale and writes it into the configuration. It then pushes that
 * configuration into the resources, re-sets every registered TextView from its string id, and
 * finally notifies each listener. Views are dropped by Context through removeTextStringIds, and
 * listeners through removeLanguageChangeConfig.
 */
package com.rentara.ikcareapplication.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.rentara.ikcareapplication.activity.interfaces.LanguageConfigChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LanguageChangeManager{
    private Configuration config;
    private DisplayMetrics dm;
    private Resources mResources;
    private static volatile LanguageChangeManager languageChangeManager;
    private LanguageChangeManager(Configuration config,DisplayMetrics dm,Resources mResources){
        this.config=config;
        this.dm=dm;
        this.mResources = mResources;
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; only the first call's
     * arguments are stored, and later calls return that same instance whatever they pass.
     */
    public static LanguageChangeManager getInstance(Configuration config,DisplayMetrics dm,Resources mResources){
        if(languageChangeManager==null){
            synchronized (LanguageChangeManager.class){
                if(languageChangeManager==null){
                    languageChangeManager=new LanguageChangeManager(config, dm, mResources);
                }
            }
        }
        return languageChangeManager;
    }
    private List<LanguageConfigChange> languageConfigChanges=new ArrayList<>();
    /**
     * TextStringId does not override equals or hashCode, so entries compare by identity and
     * registering the same TextView twice keeps two entries.
     */
    private HashSet<TextStringId> textStringIds=new HashSet<>();
    public void registerTextStringId(TextView textView,int strId){
        TextStringId stringId=new TextStringId(textView, strId);
        textStringIds.add(stringId);

    }

    /**
     * Drops the text views of a destroyed activity (or its fragments).
     */
    public void removeTextStringIds(Context context) {
        Iterator<TextStringId> iterator = textStringIds.iterator();
        while (iterator.hasNext()) {
            TextView textView = iterator.next().textView;
            // Contexts are compared by reference, so only views whose own context is exactly the
            // given one are removed, plus any entry whose view is null.
            if (textView == null || textView.getContext() == context) {
                iterator.remove();
            }
        }
    }
    /**
     * Non-static inner class, so each entry also holds a reference to the manager.
     */
    private class TextStringId {
        public TextView textView;
        public int strId;
        public TextStringId(TextView textView,int srtId){
            this.textView=textView;
            this.strId=srtId;
        }

    }

    public void registerChangeConfig(LanguageConfigChange languageConfigChange){
        languageConfigChanges.add(languageConfigChange);
    }
    public void removeLanguageChangeConfig(LanguageConfigChange languageConfigChange){
        languageConfigChanges.remove(languageConfigChange);
    }
    /**
     * Example: "es" gives Locale("es","ES"), while any other unmatched code such as "fr" falls
     * back to Locale.getDefault(); a null code throws NullPointerException at equals when config
     * is set.
     */
    public void changeLaguageState(String laguage){
        // With no configuration nothing happens at all, not even listener notification.
        if(config!=null){
            if(laguage.equals("zh")){
                config.locale=Locale.CHINA;
            }else if(laguage.equals("en")){
                config.locale=Locale.ENGLISH;
            }else if(laguage.equals("es")){
                config.locale=new Locale("es", "ES");
            }else{
                config.locale=Locale.getDefault();
            }
            // The resources take the new locale first; then TextViews are refreshed before the
            // registered listeners are notified.
            mResources.updateConfiguration(config, dm);
            for(TextStringId tvId:textStringIds){
                if(tvId.textView!=null){
                    // setText(int) resolves the id through the resources, which is why they are
                    // updated first.
                    tvId.textView.setText(tvId.strId);
                }
            }
            for(LanguageConfigChange languageConfigChange:languageConfigChanges){
                if(languageConfigChange!=null){
                    languageConfigChange.languageConfigChange();
                }
            }
        }
    }
}
