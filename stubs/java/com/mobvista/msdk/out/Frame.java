// Stand-in for the MobVista ad SDK's frame of campaigns; the project only names it.
package com.mobvista.msdk.out;

public class Frame {
}
