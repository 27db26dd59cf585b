/*
 * Response listing server pay card records, each with a user, coin, cycle, status, order id and
 * time; the counters Offset, Count and Total start at 0, and because they are private with no
 * getters, only the list L can be read from outside.
 */
package com.pay.code;

import com.core.struct.StructCmdRes;

import java.util.List;

public class StructServerPayCard extends StructCmdRes {
    private List<ServerPayCard> L;
    private int Offset = 0;
    private int Count = 0;
    private int Total = 0;

    /**
     * Non-static inner class, so each instance is tied to an enclosing StructServerPayCard.
     */
    public class ServerPayCard {
        private String UserId;
        private int Coin;
        private int Cycle;
        private int Status;
        private int OrderId;
        private String Time;

        public String getUserId() {
            return UserId;
        }

        public int getCoin() {
            return Coin;
        }

        public int getCycle() {
            return Cycle;
        }

        public int getStatus() {
            return Status;
        }

        public int getOrderId() {
            return OrderId;
        }

        public String getTime() {
            return Time;
        }
    }

    public List<ServerPayCard> getL() {
        return L;
    }
}
