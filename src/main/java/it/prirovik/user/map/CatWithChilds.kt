/*
 * Holds a parent category, its children and whether the row is expanded.
 */
package it.prirovik.user.map

import it.prirovik.user.model.realm.PrirovikCat

class CatWithChilds()
{
	
	var father: PrirovikCat? = null
	var childs: List<PrirovikCat>? = null
	var open = false
}
