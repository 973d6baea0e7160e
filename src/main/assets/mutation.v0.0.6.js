/* Script run in news pages after their title arrives; the downloaded news-mutation.js replaces it. */
