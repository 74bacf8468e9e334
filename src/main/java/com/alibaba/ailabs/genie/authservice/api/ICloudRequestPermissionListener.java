/*
 * Declares a remote callback that receives a cloud permission request's outcome as a ProxyModel.
 */
package com.alibaba.ailabs.genie.authservice.api;

import androidx.annotation.Keep;

import remote.RemoteService;
import remoteerror.ServiceLookupException;

@RemoteService
@Keep
public interface ICloudRequestPermissionListener {

    @Keep
    void cloudAuthServiceResponse(ProxyModel authResponse) throws ServiceLookupException;
}
