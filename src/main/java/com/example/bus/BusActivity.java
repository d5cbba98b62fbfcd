package com.example.bus;

import com.example.traffic.HcpSearchActivity;

/**
 * Bus lines: a service still to come, shown as HcpSearchActivity shows one.
 */
public class BusActivity extends HcpSearchActivity {
}
