package app.dornerix.raagadb.domain.model

import kotlinx.serialization.Serializable

/**
 * Domain model representing a Raaga entity.
 */
@Serializable
data class Raaga(
    /**
     * The unique identifier for this Raaga record.
     */
    var id: Int = 0,

    /**
     * The name of the Raaga.
     */
    val name: String,

    /**
     * Alternative names or spellings of the Raaga.
     */
    val synonym: String,

    /**
     * The Mela (parent scale) classification number of the Raaga.
     */
    val mela: Int,

    /**
     * Indicates whether this Raaga is itself a Mela (parent scale).
     */
    val isMela: Boolean = false,

    /**
     * The name of the Melachakra of which this Raaga is a part of.
     */
    val melaChakra: String,

    /**
     * The arohana (ascending scale) notation.
     */
    val aaroha: String,

    /**
     * The avarohana (descending scale) notation.
     */
    val avaroha: String,

    /**
     * Categories or characteristics associated with this Raaga.
     */
    val tags: String,

    /**
     * A detailed description of the Raaga.
     */
    val description: String,

    /**
     * Additional information about the Raaga.
     */
    val information: String,

    /**
     * User preference to mark this Raaga as a favorite.
     */
    val isFavourite: Boolean = false,
)
