/*
 * Keeps one launch advertisement on disk under the single key "launch_ad", wrapped with the time
 * it was saved; save, load and clear all go through a FileObjectStore rooted in the app's files
 * directory.
 */
package com.pritatra.dreamlive.data.file;

import android.content.Context;

import com.pritatra.dreamlive.data.entity.common.AdvInfo;

public class AdvCache {

    private Context context;
    
    private FileObjectStore store;
    
    public AdvCache(Context context) {
        super();
        this.context = context;
        store = new FileObjectStore(context);
    }

    public void saveAdvInfo(AdvInfo info) {
        WrappedSerialInfo wrapped = new WrappedSerialInfo();
        wrapped.setData(info);
        wrapped.setUpdateTime(System.currentTimeMillis());
        // Writing with the same key replaces any earlier advertisement; a null info still writes a
        // wrapper whose data is null.
        store.writeObject("launch_ad", wrapped);
    }
    
    public AdvInfo loadAdvInfo() {
        AdvInfo result = null;
        try {
            Object obj = store.readObject("launch_ad");
            // A missing file gives null, and a stored object of another type raises
            // ClassCastException, which the catch turns into null.
            result = obj == null ? null : (AdvInfo) ((WrappedSerialInfo) obj).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public void clearAdvInfo() {
        store.deleteObject("launch_ad");
    }
    
}
