/*
 * Contract that resolves users of any User subtype to a list of their details.
 */
package com.zalmevel.teams.imlib;

import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;

import java.util.Collection;
import java.util.List;

public interface IUserInfoProvider {

    <T extends User> List<UserDetail> getUserInfo(Collection<T> users);

}
