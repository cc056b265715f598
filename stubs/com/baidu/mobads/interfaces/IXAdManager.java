// Stand-in for the Baidu ads SDK's ad-manager interface: the app only names it as a field type.
package com.baidu.mobads.interfaces;

public interface IXAdManager {
}
