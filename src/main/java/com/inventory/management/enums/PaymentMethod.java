/*
 * Ways a payment was made: cash, bank transfer, card or e-wallet.
 */
package com.inventory.management.enums;

public enum PaymentMethod {

    CASH,

    BANK_TRANSFER,

    CARD,

    E_WALLET
}
