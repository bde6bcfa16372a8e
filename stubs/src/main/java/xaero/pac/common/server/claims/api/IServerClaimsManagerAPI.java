// Stand-in for Open Parties and Claims' server claims manager.
package xaero.pac.common.server.claims.api;

public interface IServerClaimsManagerAPI {
}
