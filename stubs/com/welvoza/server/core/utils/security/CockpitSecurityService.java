package com.welvoza.server.core.utils.security;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Stand-in for the platform's type of this name: the host's permission checks, a plain stand-in that answers from the settings (user.access.<kind>=true). */
@Service
public class CockpitSecurityService {

	@Autowired
	private UserContextUtil userContext;

	public boolean isAccessAllowed(IBASE_Object instance, AccessFor accessFor) {
		return Boolean.parseBoolean(userContext.getSetting("user.access." + accessFor));
	}
}
