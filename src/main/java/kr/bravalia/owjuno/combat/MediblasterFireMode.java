/*
 * The two shot kinds; bursts track a held flag for each separately.
 */
package kr.bravalia.owjuno.combat;

public enum MediblasterFireMode {
	DAMAGE,
	HEAL
}
