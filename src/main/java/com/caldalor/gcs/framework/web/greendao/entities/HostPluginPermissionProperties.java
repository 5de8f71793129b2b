/*
 * Declares four greenDAO Property descriptors for a host plugin permission record. Each one gives
 * the column ordinal, Java type, field name, primary-key flag and column name.
 */
package com.caldalor.gcs.framework.web.greendao.entities;

import org.greenrobot.greendao.Property;

public class HostPluginPermissionProperties {

    public final static Property companyIdProperty = new Property(0, String.class, "companyId", false, "company_id");

    /**
     * host is the only descriptor flagged as primary key, so each host maps to at most one record.
     */
    public final static Property hostProperty = new Property(1, String.class, "host", true, "host");

    public final static Property lastMd5Property = new Property(2, String.class, "lastMd5", false, "last_md5");

    public final static Property pluginIdsProperty = new Property(3, String.class, "pluginIds", false, "plugin_ids");
}
