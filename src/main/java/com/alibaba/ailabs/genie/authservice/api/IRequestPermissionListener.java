/*
 * Declares a remote callback that receives a permission request's outcome as an AuthResponse.
 */
package com.alibaba.ailabs.genie.authservice.api;

import androidx.annotation.Keep;

import remote.RemoteService;
import remoteerror.ServiceLookupException;

@RemoteService
@Keep
public interface IRequestPermissionListener {

    @Keep
    void authServiceResponse(AuthResponse authResponse) throws ServiceLookupException;

}
