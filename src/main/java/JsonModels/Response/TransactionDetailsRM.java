/*
 * Transaction details answer: result pairs the transaction with an array of saved card tokens.
 */
package JsonModels.Response;

import datamodels.TTransactionResponse;

import lorviro.tokenisation.TokenisationCreditCard;

public class TransactionDetailsRM {
    public Result result;

    public static class Result {
        public TTransactionResponse transaction;
        public TokenisationCreditCard[] tokens;
    }
}
