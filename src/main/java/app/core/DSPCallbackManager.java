/*
 * Process-wide holder of queued request items and of transactions to run later.
 * DSPTransactionUtils registers a transaction that drains the queued tasks, and DSPSwitch.disable
 * triggers runTransactions.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class DSPCallbackManager {

    private static volatile DSPCallbackManager instance;

    private List<Transaction> transactions;

    private ArrayList<DSPRequestItem> tasks;

    /**
     * Double-checked locking on the volatile field creates a single instance lazily.
     */
    public static DSPCallbackManager getInstance() {
        if (instance == null) {
            synchronized (DSPCallbackManager.class) {
                if (instance == null) {
                    instance = new DSPCallbackManager();
                }
            }
        }

        return instance;
    }

    private DSPCallbackManager() {
        transactions = new ArrayList<>();
        tasks = new ArrayList<>();
    }

    public void addTask(DSPRequestItem requestItem) {
        tasks.add(requestItem);
    }

    /**
     * Returns the live list, so clearTasks also empties any list a caller still holds.
     */
    public ArrayList<DSPRequestItem> getTasks() {
        return tasks;
    }

    public void clearTasks() {
        tasks.clear();
    }

    public void addTransaction(Transaction transaction) {
        // Duplicates by equals are skipped, so a transaction registered twice runs once.
        if (transactions != null && !transactions.contains(transaction)) {
            transactions.add(transaction);
        }
    }

    public void removeTransaction(Transaction transaction) {
        transactions.remove(transaction);
    }

    public void runTransactions() {
        for (Transaction transaction : transactions) {
            transaction.execute();
        }
    }

    public interface Transaction {
        void execute();
    }
}
