/*
 * Sends a list of content provider operations to one provider in a single resolver call and
 * returns the per-operation results as a list. The provider is picked from the first operation's
 * URI, so every operation in the list must target that same authority.
 */
package com.zaltatro.framework.database.batch;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs a batch of content operations (all for one provider) in one call.
 */
public class BatchOperationHelper {

    public static ArrayList<ContentProviderResult> applyBatch(Context context, ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        // An empty list returns an empty result without calling the resolver, since get(0) below
        // would throw on it.
        if (operations.isEmpty()) {
            return new ArrayList<ContentProviderResult>();
        }
        // Only the first operation's authority is read; the whole batch goes to that provider.
        String authority = operations.get(0).getUri().getAuthority();
        ContentProviderResult[] results = context.getContentResolver().applyBatch(authority, operations);
        // The result array is copied into a new, growable ArrayList, one entry per operation in
        // the same order.
        return new ArrayList<ContentProviderResult>(Arrays.asList(results));
    }
}
