// Stand-in for the vendor SDK's token-activation search (name spelled as the SDK spells it).
package com.calverex.smart.interior.config;

public interface ICheckDevAcitveStatusByToken {
    void activeMatterDev(boolean active);

    void startSearch();

    void stopSearch();

    void onDestroy();
}
