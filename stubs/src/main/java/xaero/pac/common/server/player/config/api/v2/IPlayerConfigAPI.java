// Stand-in for Open Parties and Claims' player config: the claim owner's settings.
package xaero.pac.common.server.player.config.api.v2;

public interface IPlayerConfigAPI {
}
