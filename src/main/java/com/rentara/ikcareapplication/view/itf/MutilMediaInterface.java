/*
 * Lets a component be handed the MutilMediaView it works with.
 */
package com.rentara.ikcareapplication.view.itf;

import com.rentara.ikcareapplication.view.MutilMediaView;

public interface MutilMediaInterface {

    void setMutilMediaView(MutilMediaView mutilMediaView);
}
