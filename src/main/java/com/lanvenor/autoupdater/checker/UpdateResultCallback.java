/*
 * Each of the five methods reports one result: an update found, then shown or not, up to date,
 * unpublished, or an int error code.
 */
package com.lanvenor.autoupdater.checker;

import com.lanvenor.autoupdater.version.VersionProfile;

// The outcome of AutoUpdater.update for its caller
public interface UpdateResultCallback {
    void foundUpdateAndShowIt(VersionProfile profile);

    void foundUpdateAndDontShowIt(VersionProfile profile);

    void returnUpToDate();

    void returnUnpublished();

    void returnError(int code);
}
