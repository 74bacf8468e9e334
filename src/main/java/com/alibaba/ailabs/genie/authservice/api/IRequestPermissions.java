/*
 * Defines the permission-request service, whose implementing class is named as a string in its
 * ServiceImplementation annotation. Callers either send AuthProtocolParameters and get an
 * AuthResponse through IRequestPermissionListener, or send a token and name and get a ProxyModel
 * through ICloudRequestPermissionListener. Either listener may be null.
 */
package com.alibaba.ailabs.genie.authservice.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import remote.ServiceImplementation;

import remoteerror.ServiceLookupException;

@ServiceImplementation("com.alibaba.ailabs.genie.authservice.RequestPermissionsImpl")
@Keep
public interface IRequestPermissions {


    @Keep
    void requestPermissions(
            @NonNull AuthProtocolParameters authProtocolParameters,
            @Nullable IRequestPermissionListener listener) throws ServiceLookupException;


    @Keep
    void cloudRquestPermissions(
            @NonNull String token,
            @NonNull String name,
            @Nullable ICloudRequestPermissionListener listener) throws ServiceLookupException;
}
