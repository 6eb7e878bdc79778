package com.qualavel.yccitizen.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of InteractActivity's pages.
 */
public class CommonFragment extends Fragment {

    /**
     * InteractActivity hands every page the department names once they are loaded; pages with a department list
     * override this.
     */
    public void customCallBack(String[] data) {
    }
}
