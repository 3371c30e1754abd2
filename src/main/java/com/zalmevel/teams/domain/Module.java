/*
 * Turns a module, given by name or by integer type code, into a short-name string resource.
 * fromName and fromType each resolve their input to a constant and default to unknown. getName
 * then maps that constant to a resource id. The getShortName overloads just chain these steps, so
 * a bad name or code gives the generic unknown label instead of an error.
 */
package com.zalmevel.teams.domain;

import com.zalmevel.teams.imlib.R;

public enum Module {
    task,
    document,
    workflow,
    mainline,
    customer,
    saleChance,
    contract,
    production,
    competitor,
    contact,
    formdatareport,
    unknown;

    /**
     * For example, "contract" resolves to contract and then to the contract short name, while
     * "Contract" falls to unknown and yields the unknown label.
     */
    public static int getShortName(String module) {
        return getName(fromName(module));
    }

    public static int getShortName(int module) {
        Module m = fromType(module);
        return getName(m);
    }

    /**
     * Catches both IllegalArgumentException for an unmatched name and NullPointerException for
     * null, so the result is never null.
     */
    public static Module fromName(String module) {
        try {
            return Module.valueOf(module);
        } catch (Exception e) {
            return Module.unknown;
        }
    }

    /**
     * The codes do not follow constant order: 112 is mainline before 113 document, and 125 is
     * contract while 120 to 122 are production, formdatareport and competitor. Codes 116 to 118,
     * 123, 124 and 126 to 130 all fall to unknown.
     */
    public static Module fromType(int type) {
        switch (type) {
            case 111:
                return task;
            case 112:
                return mainline;
            case 113:
                return document;
            case 114:
                return workflow;
            case 115:
                return customer;
            case 119:
                return saleChance;
            case 125:
                return contract;
            case 120:
                return production;
            case 121:
                return formdatareport;
            case 122:
                return competitor;
            case 131:
                return contact;
            default:
                return unknown;
        }
    }

    /**
     * The unknown constant has no case, so it keeps the initial unknown label. A null module would
     * throw NullPointerException at the switch.
     */
    public static int getName(Module module) {
        int name = R.string.et_unknown;
        switch (module) {
            case task:
                name = R.string.et_app_task_shortname;
                break;
            case document:
                name = R.string.et_app_document_shortname;
                break;
            case workflow:
                name = R.string.et_app_workflow_shortname;
                break;
            case mainline:
                name = R.string.et_app_target_shortname;
                break;
            case customer:
                name = R.string.et_app_customer_shortname;
                break;
            case saleChance:
                name = R.string.et_app_salechance_shortname;
                break;
            case contract:
                name = R.string.et_app_contract_shortname;
                break;
            case production:
                name = R.string.et_app_product_shortname;
                break;
            case competitor:
                name = R.string.et_app_competitor_shortname;
                break;
            case contact:
                name = R.string.et_app_contact_shortname;
                break;
            case formdatareport:
                name = R.string.et_app_formdatareport_shortname;
                break;
        }
        return name;
    }
}
