package com.valtenor.activity;

import com.talrilia.imkit.activity.WeaverLocationActivity;

/**
 * Picking a location for a workflow opinion: the chat's location picker. It answers "address",
 * "latitude" and "longitude", which FlowActivity reads for its location text and coordinates.
 */
public class RongIMLocationActivity extends WeaverLocationActivity {
}
